/*
 * Builds the game screen for Robolectric tests as a BaseActivity subclass. doOnPreCreate makes the
 * preferences, the sound and music players and the GL view, then initializes four game modules.
 * doOnPostCreate hands the same preferences and players to NativeApp. Tests go through get, which
 * marks the engine log start, builds the single activity once per JVM, and on every call
 * reattaches it to the current test's rendering runner and Instrumentation.
 * createPingConfiguration aims connectivity checks at the static pingUrl.
 */
package com.fenvavel.klondike;

import android.app.Activity;
import android.app.ActivityThread;

import com.ellelin.mobile.android.AndroidGlView;
import com.ellelin.mobile.android.sound.AndroidMusicPlayer;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.android.sound.AndroidSoundPlayer;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.network.connectivity.PingConfiguration;
import com.ellelin.mobile.android.network.connectivity.PingEndpoint;
import com.ellelin.mobile.android.render.RenderSettings;
import com.ellelin.mobile.api.consentmanagement.AndroidConsentManagementInitializer;
import com.ellelin.mobile.api.gcommerce.AndroidGCommerceInitializer;
import com.ellelin.mobile.api.minigames.AndroidMiniGamesInitializer;
import com.ellelin.mobile.api.system.AndroidSystemToolsInitializer;
import com.ellelin.mobile.utils.RenderingThreadRunner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The game screen as MainActivity builds it, without the modules that come with the SDK. */
public class GameTestActivity extends BaseActivity {
    /**
     * Loopback port 1 by default. A test that needs the ping to reach a server sets this to that
     * server's URL.
     */
    public static String pingUrl = "http://127.0.0.1:1/";
    private static GameTestActivity instance;

    private AndroidGlView gameView;
    private AndroidPreferences preferences;
    private AndroidSoundPlayer soundPlayer;
    private AndroidMusicPlayer musicPlayer;

    /**
     * One game screen per test JVM: BaseActivity treats any later one as a duplicate. Robolectric
     * ends GL threads after each test, so engine callbacks then run on the calling thread. Each
     * test has a new Instrumentation; the screen starts activities through it, so that
     * shadowOf(activity).getNextStartedActivity() and receiveResult see them.
     */
    public static synchronized GameTestActivity get() {
        // Called before the activity is built, so engine lines written during the screen's own
        // setup fall after the recorded offset and can be awaited.
        EngineLog.begin();
        // setup drives create, start, postCreate, resume and visible. Every later call, from any
        // test in this JVM, gets this same instance back.
        if (instance == null) instance = Robolectric.buildActivity(GameTestActivity.class).setup().get();
        // Set on every call rather than only the first, because each test's teardown ends the GL
        // threads again.
        RenderingThreadRunner.init(Runnable::run);
        // The private mInstrumentation field is replaced through reflection because the instance
        // outlives the test whose Instrumentation it was built with.
        ReflectionHelpers.setField(Activity.class, instance, "mInstrumentation",
                ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        return instance;
    }

    @Override
    public AndroidGlView getView() {
        return gameView;
    }

    @Override
    protected void doOnPreCreate() {
        super.doOnPreCreate();
        // The preferences and both players are created before the GL view, which takes them as
        // arguments. The same objects are later passed to NativeApp, so all of them share one set
        // of preferences and players.
        preferences = new AndroidPreferences(this);
        musicPlayer = new AndroidMusicPlayer(getAssets());
        soundPlayer = new AndroidSoundPlayer(getAssets());
        gameView = new AndroidGlView(this, soundPlayer, musicPlayer, getResources().getDisplayMetrics(), preferences,
                new RenderSettings(60, true, true, false));
        // The game modules in CommonApiInitializer's, then ApiInitializer's order; the China one needs the SDK.
        AndroidSystemToolsInitializer.init(this);
        AndroidConsentManagementInitializer.init(this);
        AndroidMiniGamesInitializer.init(this);
        AndroidGCommerceInitializer.init(this);
    }

    @Override
    protected void doOnPostCreate() {
        super.doOnPostCreate();
        // Relies on the fields that doOnPreCreate set, so it needs that hook to have run first on
        // this instance.
        NativeApp.init(this, preferences, soundPlayer, musicPlayer);
    }

    @Override
    protected PingConfiguration createPingConfiguration() {
        // pingUrl is read each time this method is called, so a change made before the call takes
        // effect.
        return new PingConfiguration(new PingEndpoint(pingUrl, PingEndpoint.HttpMethod.HEAD), 10000L, 2000L);
    }
}
