/*
 * Launches the app in Robolectric as the launcher does and supplies helpers that AppTest reuses.
 * launch first starts a local SdkServer and points the SDK's static host settings at it, then
 * builds the launcher activity. waitFor and firstScreen pump the main looper until something
 * appears, and find and texts walk view trees. The static server is set by launch, so launch must
 * run before anything uses it, and the caller stops it.
 */
package com.fenvavel.klondike;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldano.sdk.net.Api;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.util.ResourceUtil;
import com.ellelin.mobile.android.AndroidGlView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sdkserver.SdkServer;

/**
 * Starts the app under Robolectric as Android does: the SDK's server stand-in, then the
 * Application and the launcher activity named in the manifest; prints the first screen and, with
 * -Dagree=true, agrees to it and prints the game view. README: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Shared with AppTest through a static import; every launch replaces it.
     */
    static SdkServer server;

    /** Starts the server stand-in, points the SDK's host settings at it and launches the app. */
    static Activity launch() throws Exception {
        server = SdkServer.start(0, 0);
        // These static settings are assigned before the activity is built, so code run during
        // setup already sees the server's address.
        Api.API_SDK_CONFIG = server.baseUrl();
        SocketApi.SOCKET_HOST = server.host;
        SocketApi.SOCKET_PORT = server.socketPort();
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest, so the test starts whatever activity the
        // manifest names.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        // A wall-clock deadline: with 20000, polling stops about 20 s from now.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Advances the looper's clock by 100 ms and runs what falls due, so posted delays
            // elapse; the sleep below gives other threads real time.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        // Timing out is not an error here; callers decide whether to assert.
        return false;
    }

    static Dialog firstScreen() throws InterruptedException {
        // The result is ignored, so on timeout this may return null or a dialog that is not
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 20000);
        return ShadowDialog.getLatestDialog();
    }

    static AndroidGlView gameView(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content == null ? null : find(content, AndroidGlView.class);
    }

    static <T> T find(View view, Class<T> type) {
        // Depth-first, checking the view before its children and returning the first match.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts a person sees in a view tree, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A hidden view yields nothing, including every descendant, whether or not the descendants
        // are visible.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        Dialog dialog = firstScreen();
        System.out.println("First screen (" + dialog.getClass().getSimpleName() + "):\n"
                + texts(dialog.getWindow().getDecorView()));
        // Boolean.getBoolean reads the system property, so only -Dagree=true taps agree.
        if (Boolean.getBoolean("agree")) {
            dialog.findViewById(ResourceUtil.getId(activity, "tv_agree")).performClick();
            // The result is ignored; if the view never appears, the line below prints null.
            waitFor(() -> gameView(activity) != null, 20000);
            System.out.println("Game view: " + gameView(activity));
        }
        // Only reached when the test succeeds; an exception skips stopping the server.
        server.stop();
    }
}
