/*
 * Checks internet reachability again and again between start() and stop() by running a ping on a
 * single background thread and reporting each result to a listener. The main-thread Handler does
 * the timing: scheduleTask hands checkInternetTask to the executor, and after each check that task
 * posts scheduleTask back with pingIntervalMs after success or pingIntervalAfterFailedCheckMs
 * after failure. The isStarted flag is shared by the caller, Handler and executor threads and is
 * checked before and after the blocking ping, so a stop() during a ping suppresses its report and
 * ends the loop. hasInternetConnection runs a one-off ping on the same executor, outside that
 * loop.
 */
package com.ellelin.mobile.android.network.connectivity;

import android.os.Handler;
import android.os.Looper;

import com.ellelin.mobile.api.network.NetworkStateListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

class InternetConnectivityObserver {

    private final long pingIntervalMs;
    private final long pingIntervalAfterFailedCheckMs;
    private final PingEndpoint pingEndpoint;
    private final OkHttpClient okHttpClient;

    private final Runnable checkInternetTask;
    private final Runnable scheduleTask;

    /**
     * A single thread, so periodic checks and one-off checks run one at a time in the order they
     * were submitted.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final AtomicBoolean isStarted = new AtomicBoolean(false);
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public InternetConnectivityObserver(OkHttpClient okHttpClient,
                                        PingEndpoint pingEndpoint,
                                        InternetListener listener,
                                        long pingIntervalMs,
                                        long pingIntervalAfterFailedCheckMs) {
        this.pingIntervalMs = pingIntervalMs;
        this.pingIntervalAfterFailedCheckMs = pingIntervalAfterFailedCheckMs;
        this.pingEndpoint = pingEndpoint;
        this.okHttpClient = okHttpClient;
        // Checking first lets a task that was queued before stop() exit without pinging; checking
        // again after the ping matters because stop() may have run while the ping was blocking.
        checkInternetTask = () -> {
            if (!isStarted.get()) {
                return;
            }
            final boolean hasInternet = new PingTask(pingEndpoint, okHttpClient).execute();
            // Only a still-started observer reports and reschedules; otherwise the loop ends here,
            // because nothing posts scheduleTask again.
            if (isStarted.get() && hasInternet) {
                listener.onInternetConnectionChanged(true);
                scheduleDelayedPing();
            } else if (isStarted.get()) {
                listener.onInternetConnectionChanged(false);
                scheduleDelayedPingAfterFailedCheck();
            }
        };
        // Runs on the main looper and only submits the check, so the blocking ping never runs on
        // the main thread.
        scheduleTask = () -> {
            if (isStarted.get()) {
                executorService.submit(checkInternetTask);
            }
        };
    }

    public void start() {
        // getAndSet makes repeated start() calls no-ops; only the change from false to true posts
        // the first check, which runs with no delay.
        if (!isStarted.getAndSet(true)) {
            mainThreadHandler.post(scheduleTask);
        }
    }

    public void stop() {
        // Drops a delayed scheduleTask that has not run yet; a check already submitted to the
        // executor ends through its isStarted checks.
        if (isStarted.getAndSet(false)) {
            mainThreadHandler.removeCallbacks(scheduleTask);
        }
    }

    public void hasInternetConnection(NetworkStateListener listener) {
        // The listener is called on the executor thread, and isStarted is neither read nor
        // changed, so this works whether or not the loop is running.
        executorService.submit(() -> {
            final boolean hasConnection = new PingTask(pingEndpoint, okHttpClient).execute();
            listener.onConnectivityStatusChanged(hasConnection);
        });
    }

    private void scheduleDelayedPing() {
        mainThreadHandler.postDelayed(scheduleTask, pingIntervalMs);
    }

    private void scheduleDelayedPingAfterFailedCheck() {
        mainThreadHandler.postDelayed(scheduleTask, pingIntervalAfterFailedCheckMs);
    }

    public interface InternetListener {
        void onInternetConnectionChanged(boolean hasConnection);
    }
}
