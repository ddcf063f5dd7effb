package com.fenvavel.klondike;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torletia.kldk.a1";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleFat";
  public static final String FLAVOR_abi = "fat";
  public static final String FLAVOR_market = "google";
  public static final int VERSION_CODE = 75;
  public static final String VERSION_NAME = "2.151.3";
  public static final String googlePlayAppId = "YOUR_GOOGLE_PLAY_APP_ID";
  public static final String versionName = "2.151.3";
  public static final long splashDelay = 2000;
}
