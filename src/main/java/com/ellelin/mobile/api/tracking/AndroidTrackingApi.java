/*
 * Adapts the tracking protocol to Android. Authorization status is fixed at NOT_DETERMINED, the
 * consent dialog and conversion-value calls do nothing, and age-range calls go to an AgeRangeApi
 * built from the activity. Age-range requests can be wrapped by a main-looper watchdog that fails
 * them on timeout, and a shared flag lets only the first outcome reach the listener.
 */
package com.ellelin.mobile.api.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ellelin.mobile.api.tracking.agerange.AgeRangeApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class AndroidTrackingApi implements TrackingApiProtocol {
    private final Activity activity;
    private final AgeRangeApi ageRangeApi;

    /**
     * Stores only a supplier; each AndroidTrackingApiProtocol.link call then builds a new
     * instance, with its own AgeRangeApi, for this same activity.
     */
    public static void initialize(Activity activity) {
        AndroidTrackingApiProtocol.initialize(() -> new AndroidTrackingApi(activity));
    }

    public AndroidTrackingApi(Activity activity) {
        this.activity = activity;
        ageRangeApi = new AgeRangeApi(activity);
    }

    @Override
    public final AuthorizationStatus getTrackingAuthorizationStatus() {
        return AuthorizationStatus.NOT_DETERMINED;
    }

    @Override
    public void checkAgeRangeAvailability(AgeRangeAvailabilityHandler handler) {
        ageRangeApi.checkAgeRangeAvailability(handler);
    }

    @Override
    public void requestAgeRange(Integer ageLowerBoundMinimum, Integer ageLowerBoundMaximum, Integer ageUpperBoundMinimum, int timeoutMs, RequestAgeRangeHandler listener) {
        // Shared by the real callbacks and the timeout. Whichever wins compareAndSet is the only
        // outcome forwarded, so the listener gets exactly one call.
        AtomicBoolean resultDelivered = new AtomicBoolean(false);
        AgeRangeTimeoutWatchdog createdWatchdog = null;

        // A timeout of zero or less creates no watchdog, so the request waits on AgeRangeApi
        // alone.
        if (timeoutMs > 0){
            createdWatchdog = new AgeRangeTimeoutWatchdog(activity, timeoutMs);
        }
        // createdWatchdog is assigned twice, so it is not effectively final and the anonymous
        // handler cannot capture it; this copy can.
        AgeRangeTimeoutWatchdog watchdog = createdWatchdog;

        RequestAgeRangeHandler handler = new RequestAgeRangeHandler() {
            @Override
            public void onSuccess(AgeRangeResponseType responseType, Integer lowerBound, Integer upperBound, String signalType) {
                if (!resultDelivered.compareAndSet(false, true)) {
                    return;
                }

                // Cancels the pending timeout and unregisters the lifecycle callbacks once a
                // result wins.
                if (watchdog != null) {
                    watchdog.stop();
                }
                listener.onSuccess(responseType, lowerBound, upperBound, signalType);
            }

            @Override
            public void onFailure(AgeRangeError error, String message) {
                if (!resultDelivered.compareAndSet(false, true)) {
                    return;
                }

                if (watchdog != null) {
                    watchdog.stop();
                }
                listener.onFailure(error, message);
            }
        };

        // Starts before the request is sent. The timeout goes through the wrapped handler, so it
        // obeys the same flag and also stops the watchdog.
        if (createdWatchdog != null) {
            createdWatchdog.start(() -> handler.onFailure(AgeRangeError.CLIENT_TRANSIENT_ERROR, "Age range request timed out without a response"));
        }

        ageRangeApi.requestAgeRange(handler);
    }

    @Override
    public final void showTrackingConsentDialogWithCompletionHandler(ConsentDialogCompletionHandler handler) {
        // no op
    }

    @Override
    public final void updateConversionValueClick(Integer conversionValue, CoarseValue coarseValue, boolean lockPostback, UpdateConversionCompletionHandler handler) {
        // no op
    }

    @Override
    public final void updateConversionValueClick(Integer conversionValue, UpdateConversionCompletionHandler handler) {
        // no op
    }

    /**
     * While the tracked activity is paused, the pending timeout is removed; on resume a full
     * timeoutMs is posted again rather than the remainder. With 5000 ms and a pause after 3000 ms,
     * the failure fires 5000 ms after resume.
     */
    private static final class AgeRangeTimeoutWatchdog implements Application.ActivityLifecycleCallbacks {

        private final Activity gameActivity;
        private final int timeoutMs;
        private final Handler handler = new Handler(Looper.getMainLooper());

        private Runnable onTimeout;

        private AgeRangeTimeoutWatchdog(Activity activity, int timeoutMs) {
            this.gameActivity = activity;
            this.timeoutMs = timeoutMs;
        }

        void start(Runnable onTimeout) {
            this.onTimeout = onTimeout;
            gameActivity.getApplication().registerActivityLifecycleCallbacks(this);
            handler.postDelayed(onTimeout, timeoutMs);
        }

        void stop() {
            if (onTimeout != null) {
                handler.removeCallbacks(onTimeout);
            }
            gameActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Callbacks arrive for every activity in the application, and only the requesting one
            // affects the timer.
            if (activity == gameActivity && onTimeout != null) {
                handler.removeCallbacks(onTimeout);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == gameActivity && onTimeout != null) {
                handler.postDelayed(onTimeout, timeoutMs);
            }
        }

        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
