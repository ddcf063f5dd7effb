/*
 * Holds the device API and crash handler for the process and publishes itself through getInstance.
 * The constructor creates the CrashHandler, which installs itself as the default
 * uncaught-exception handler before onCreate. onCreate records the start time that BaseActivity
 * uses for its splash delay, publishes the instance, and starts uploading any dump left from an
 * earlier run.
 */
package com.ellelin.mobile.android;

import android.app.Application;

import com.ellelin.mobile.api.device.AndroidDeviceApi;

public class NativeAndroidApplication extends Application {

  /**
   * Guards the static instance so reads on other threads see the value set in onCreate.
   */
  private static final Object LOCK = new Object();

  private static NativeAndroidApplication application;

  private final AndroidDeviceApi deviceApi;
  private final CrashHandler crashHandler;

  private long startTime;

  public static NativeAndroidApplication getInstance() {
    // Returns null until onCreate has run.
    synchronized (LOCK) {
      return application;
    }
  }

  public NativeAndroidApplication() {
    deviceApi = new AndroidDeviceApi(this);
    crashHandler = new CrashHandler(this);
  }

  @Override
  public void onCreate() {
    startTime = System.currentTimeMillis();

    synchronized (LOCK) {
      application = this;
    }

    super.onCreate();

    NativeApp.getVolumeChangesBroadcastReceiver().init(this);

    crashHandler.checkCrashReport();
  }

  public AndroidDeviceApi getDeviceApi() {
    return deviceApi;
  }

  public CrashHandler getCrashHandler() {
    return crashHandler;
  }

  public long getStartTime() {
    return startTime;
  }
}
