/*
 * Callback contract with a single no-argument method, used as a startup notification.
 */
package com.ellelin.mobile.android;

/**
 * Told once native code has started.
 */
public interface NativeAppListener {
    void onNativeAppStarted();
}
