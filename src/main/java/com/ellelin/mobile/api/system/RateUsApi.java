/*
 * Starts the in-app review flow and tells the listener whether the review UI appeared. Appearance
 * is judged by whether the activity was paused during the flow: a lifecycle listener sets wasShown
 * on pause. After each attempt, success or failure, cleanData resets the flag and removes the
 * lifecycle listener.
 */
package com.ellelin.mobile.api.system;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;

class RateUsApi {

    private boolean wasShown = false;
    private final ActivityLifecycleListener activityLifecycleListener =
        new ActivityLifecycleListener() {
            @Override
            public void onPause() {
                wasShown = true;
            }
        };

    void askRateApplication(BaseActivity baseActivity, RequestRatingListener listener) {
        baseActivity.addListener(activityLifecycleListener);
        final ReviewManager manager = ReviewManagerFactory.create(baseActivity);

        // Fetching review info is asynchronous. If it fails, the listener gets false and nothing
        // is launched.
        manager.requestReviewFlow().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                final ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(baseActivity, reviewInfo).addOnCompleteListener(task2 -> {
                    // Reports the pause flag rather than the launch task's outcome, since that
                    // flag is what records whether the review UI came to the front.
                    listener.onShown(wasShown);
                    cleanData(baseActivity);
                });
            } else {
                listener.onShown(false);
                cleanData(baseActivity);
            }
        });
    }

    void openReviewURL(String reviewURL) {
        // do nothing
    }

    /**
     * Clearing the flag and unregistering keeps one attempt's pause from leaking into the next.
     */
    private void cleanData(BaseActivity baseActivity) {
        wasShown = false;
        baseActivity.removeListener(activityLifecycleListener);
    }
}
