/*
 * On process start, runs the base application setup, then API initialization for this application,
 * then starts an ANRWatchDog.
 */
package com.fenvavel.klondike;

import com.ellelin.mobile.android.NativeAndroidApplication;
import com.fenvavel.klondike.anr.watchdog.ANRWatchDog;

/**
 * Initialize all API in this Application class
 */
public class KlondikeApplication extends NativeAndroidApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        new ApiInitializer().initialize(this);
        new ANRWatchDog().start();
    }
}
