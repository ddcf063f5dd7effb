package com.ellelin.mobile.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.ellelin.mobile.android";
  public static final boolean DEBUG = false;
  public static final boolean allowReadLogs = false;
  public static final boolean logging = false;
  public static final long long_operation_threshold = 0L;
  public static final boolean profiling = false;
  public static final String projectName = "Klondike";
  public static final String platform = "android";
  public static final String BUILD_TYPE = "release";
  public static final boolean toastLongOperation = false;
  public static final boolean toastGc = false;
  public static final boolean toastIoWrite = false;
  public static final boolean toastIoRead = false;
  public static final String buildName = "klondike-2.151.3-2026-10-27-80668.android_release.basis-lc-cn-main-2.151-local";
  public static final String serverUrl = "https://api.game-server.example/gameserver";
}
