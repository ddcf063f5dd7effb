/*
 * Static helpers for the Android layer. One switches an activity's window to hidden system bars;
 * three probe the package manager for system features that identify the kind of device; two read
 * string entries from the application's manifest meta-data. None of them keep state, so each call
 * queries the system afresh.
 */
package com.ellelin.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ellelin.mobile.utils.device.DeviceInfo;

public final class Utils {

    private Utils() {
    }

    /**
     * Hides status and navigation bars; a swipe shows them for a moment.
     */
    public static void setImmersiveStickyWithHiddenSystemBars(Activity activity) {
        // The controller comes from the compat library so the same calls work across API levels;
        // it is bound to this activity's window and decor view.
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static boolean isAppRunningOnChromebook(Context context) {
        PackageManager pm = context.getPackageManager();
        // True if the package manager reports either of the two feature strings.
        return pm.hasSystemFeature("org.chromium.arc") || pm.hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * Google Play Games on PC.
     */
    public static boolean isAppRunningOnGPG(Context context) {
        return context.getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    public static boolean isFoldableDevice(Context context) {
        // The hinge-angle sensor feature is the only signal used, so a device without that sensor
        // reports false.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }

    /**
     * Manifest meta-data "flexion.channel"; null when the build is not for a Flexion store.
     */
    public static String getFlexionChannel(Context context) {
        return getMetaDataString(context, DeviceInfo.FLEXION_CHANNEL);
    }

    /**
     * Manifest meta-data "flexion.store.uri"; null when absent.
     */
    public static String getFlexionStoreURI(Context context) {
        return getMetaDataString(context, DeviceInfo.FLEXION_STORE_URI);
    }

    /**
     * Shared by both meta-data getters. It returns null when there is no meta-data bundle, when
     * the key is missing, when the value is not a string (Bundle.getString), or when the package
     * lookup throws.
     */
    private static String getMetaDataString(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it ApplicationInfo.metaData is not filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception becomes the same null as a missing key, so callers handle one
            // case.
            return null;
        }
    }
}
