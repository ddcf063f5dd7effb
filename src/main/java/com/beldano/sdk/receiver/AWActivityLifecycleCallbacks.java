/*
 * Counts started activities to track the foreground state. The first start sets isFront and, after
 * a real move to the background, sends the resume-online-time message. The last stop clears
 * isFront and sends the stop message.
 */
package com.beldano.sdk.receiver;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.beldano.sdk.socket.SocketHelper;

/**
 * Tracks whether the app is in the foreground (some activity started) and tells the server to
 * stop or resume counting play time when the app goes to the background or comes back.
 */
public class AWActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public static volatile boolean isFront;

    /**
     * Number of activities between onStart and onStop. The guard in onActivityStopped keeps it
     * from going below 0.
     */
    private int startedCount;
    private boolean wentToBackground;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            isFront = true;
            if (wentToBackground) {
                wentToBackground = false;
                SocketHelper.resumeOnlineTime();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
        // During a rotation the old activity stops before the new one starts. A count of 0 there
        // is skipped, so no stop and resume pair is sent.
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            isFront = false;
            wentToBackground = true;
            SocketHelper.stopOnlineTime();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
