/*
 * Single-method hook that passes an activity's new intent on to other code.
 */
package com.ellelin.mobile.android;

import android.content.Intent;

/**
 * Receives intents delivered to the running activity.
 */
public interface NewIntentListener {
    void onNewIntent(Intent intent);
}
