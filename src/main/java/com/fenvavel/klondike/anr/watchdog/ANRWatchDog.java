/*
 * Detects a stalled main thread and posts its stack trace to a server. The watchdog thread adds
 * the interval to tick each loop and, when tick was zero, posts ticker at the front of the main
 * looper's queue; ticker resets tick and reported. If tick is still nonzero after the sleep, the
 * main thread did not run ticker in time, so an ANRError is sent with the user ID and device info.
 * The reported flag stops the same stall from being sent again, and stalls seen while a debugger
 * is attached are only marked reported.
 */
package com.fenvavel.klondike.anr.watchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.AndroidPreferences;
import com.ellelin.mobile.android.NativeAndroidApplication;
import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.api.network.HttpRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public final class ANRWatchDog extends Thread {

    private final static String TAG = "ANRWatchDog";

    private static final int DEFAULT_ANR_TIMEOUT = 5000;

    private final int timeoutInterval;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread. Clearing tick lets the next loop post a new ticker, and clearing
     * reported lets a later stall be reported again.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick = 0;
            reported = false;
        }
    };

    /**
     * Shared between the watchdog and main threads, hence volatile; tick counts milliseconds added
     * since ticker last ran.
     */
    private volatile long tick;
    private volatile boolean reported;

    public ANRWatchDog() {
        this(DEFAULT_ANR_TIMEOUT);
    }

    public ANRWatchDog(int timeoutInterval) {
        this.timeoutInterval = timeoutInterval;
    }

    @Override
    public void run() {
        setName("ANRWatchDog");

        long interval = timeoutInterval;
        while (!isInterrupted()) {
            // A new ticker is posted only after the previous one has run, so a blocked queue is
            // not flooded; with 5000 ms, tick reaches 10000 after two loops without a reset.
            boolean needPost = tick == 0;
            tick += interval;
            if (needPost) {
                uiHandler.postAtFrontOfQueue(ticker);
            }

            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                Log.w(TAG, "Interrupted: " + e.getMessage());
                return;
            }

            // If the main thread has not handled ticker, it is blocked. ANR.
            if (tick != 0 && !reported) {
                //noinspection ConstantConditions
                if (Debug.isDebuggerConnected() || Debug.waitingForDebugger()) {
                    reported = true;
                    continue;
                }
                onAppNotResponding(ANRError.newError(tick));
                interval = timeoutInterval;
                reported = true;
            }
        }
    }

    private void onAppNotResponding(ANRError error) {
        final StringWriter errorWriter = new StringWriter();
        error.printStackTrace(new PrintWriter(errorWriter));

        final AndroidPreferences preferences = NativeApp.getPreferences();
        // Falls back to "not registered" when preferences are unavailable or hold no USER entry.
        final String UID = preferences != null ? preferences.getString("USER", "not registered") : "not registered";
        final Map<String, String> deviceInfo = NativeAndroidApplication.getInstance().getDeviceApi().getInfo();
        final HttpRequest networkRequest = new PostANRStackTraceRequest(UID, errorWriter.toString(), deviceInfo);

        AndroidModules.getNetworkApi().sendHttpRequest(networkRequest, new HttpResponseHandler() {
            @Override
            public void handle(HttpResponse response) {
                if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                    Log.w(TAG, "ANR trace successfully posted");
                }

                throw error;
            }

            @Override
            public void onFailed(NetworkError networkError) {
                Log.w(TAG, String.format("Failed to post ANR trace! Error type: %s. Error description: %s", networkError.type, networkError.errorDescription));

                throw error;
            }
        });
    }
}
