/*
 * Game activity that builds its preferences, audio players and GL view before creation, hands the
 * same preferences and players to NativeApp after creation, and starts the view's sensor once the
 * container is given. The fields are set in doOnPreCreate and read by the later hooks, so those
 * hooks must run after it.
 */
package com.fenvavel.klondike;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.render.RenderSettings;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;

public final class MainActivity extends BaseActivity {

    private AndroidGlView gameView;
    private AndroidPreferences preferences;
    private AndroidSoundPlayer soundPlayer;
    private AndroidMusicPlayer musicPlayer;

    @Override
    public AndroidGlView getView() {
        return gameView;
    }

    @Override
    protected void doOnPreCreate() {
        super.doOnPreCreate();

        preferences = new AndroidPreferences(this);

        AssetManager assets = getAssets();
        musicPlayer = new AndroidMusicPlayer(assets);
        soundPlayer = new AndroidSoundPlayer(assets);
        initInsets();

        RenderSettings renderSettings = new RenderSettings(60, true, true, false);
        // Both players must already exist here because the view takes them in its constructor.
        gameView = new AndroidGlView(this, soundPlayer, musicPlayer, getResources().getDisplayMetrics(), preferences,
                renderSettings);

        new ApiInitializer().initialize(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Copies the new intent's extras into the launch intent, so code that later reads
        // getIntent sees them. Keys already present are overwritten.
        getIntent().putExtras(intent);
    }

    @Override
    protected void doOnPostCreate() {
        super.doOnPostCreate();

        NativeApp.init(this, preferences, soundPlayer, musicPlayer);

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onBegin(FrameLayout container) {
        super.onBegin(container);
        gameView.initSensor();
    }

    @Override
    protected long getSplashDelay() {
        return BuildConfig.splashDelay;
    }
}
