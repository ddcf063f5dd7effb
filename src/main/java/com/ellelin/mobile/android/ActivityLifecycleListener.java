/*
 * Callbacks that mirror Activity lifecycle and result events. Each has an empty default, so
 * implementers override only what they need; the two deprecated result callbacks return false
 * unless overridden.
 */
package com.ellelin.mobile.android;

import android.content.Intent;

@SuppressWarnings({"deprecation", "unused"})
public interface ActivityLifecycleListener {

    default void onCreate() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onDestroy() {
    }

    default void onWindowFocusChanged(boolean hasFocus) {
    }

    @Deprecated
    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Deprecated
    default boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }
}
