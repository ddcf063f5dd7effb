/*
 * Collects device and network facts as plain strings, each read on demand from AwSDK.mApplication.
 * The methods hold no state and can be called in any order once that field is set. Most give "" or
 * "unknow" instead of null, so results can go into reports directly.
 */
package com.beldano.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.beldano.sdk.AwSDK;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device and app facts for reports, read from AwSDK.mApplication.
 */
public class DeviceUtil {

    public static String getPackageName() {
        return AwSDK.mApplication.getPackageName();
    }

    public static int getTargetSdkVersion() {
        return AwSDK.mApplication.getApplicationInfo().targetSdkVersion;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(AwSDK.mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    // MAC of wlan0 as "aa:bb:..."; "" when the system does not give it out.
    public static String getMac() {
        try {
            // Only the interface named wlan0 is used. A device without one falls through to "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints a negative byte as its low eight bits, so -1 gives ff rather
                    // than -1.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
        return "";
    }

    // Carrier name from the SIM operator code; "unknow" when there is none.
    public static String getProvidersName() {
        TelephonyManager tm = (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as having no operator.
        String operator = tm == null ? null : tm.getSimOperator();
        if (Kits.Empty.check(operator)) {
            return "unknow";
        }
        // The listed operator codes map to fixed names. Any other code uses the name the SIM
        // reports, or "unknow" when that is empty.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                String name = tm.getSimOperatorName();
                return Kits.Empty.check(name) ? "unknow" : name;
        }
    }

    // Screen size as "width*height" in pixels.
    public static String getScreen() {
        DisplayMetrics metrics = AwSDK.mApplication.getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 display gives "1080*2340".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    // "WIFI", "5G", "4G", "3G", "2G", "MOBILE", or "" when offline or on another kind of network.
    @SuppressLint("MissingPermission")
    public static String GetNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AwSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Ethernet, VPN and other non-mobile types give "" before the mobile subtype is looked at.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        // Subtypes not listed here, including unknown ones, fall through to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            default:
                return "MOBILE";
        }
    }

    // SIM serial (ICCID); "" when the system refuses it (Android 10+ without privilege).
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIccId() {
        try {
            TelephonyManager tm = (TelephonyManager) AwSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
            // getSimSerialNumber can throw SecurityException, and the catch turns that into "".
            String iccId = tm == null ? null : tm.getSimSerialNumber();
            return iccId == null ? "" : iccId;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Looks up the system dimension by name and gives 0 when the platform has none. The value
        // is the resource size, whether or not a navigation bar is actually shown.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
