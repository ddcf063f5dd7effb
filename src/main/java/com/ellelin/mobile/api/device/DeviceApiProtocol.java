/*
 * Declares the device services that the handle bridge forwards to: device and locale queries,
 * display metrics, media volume and orientation. Listener add and remove calls receive wrapper
 * objects that compare by native pointer pair.
 */
package com.ellelin.mobile.api.device;

import java.util.Map;

public interface DeviceApiProtocol {
    String getDeviceId();
    String getLocale();
    String getDefaultLanguage();
    String getTimeZone();
    int getTimeZoneRawOffset();
    String getAppVersion();
    Map<String, String> getInfo();
    /**
     * Unlike the map form, this value is passed to native code as a plain string, with no byte
     * encoding.
     */
    String getInfo(String key, String defaultValue);
    String getABI();
    DeviceFormFactor getFormFactor();
    void exit();
    DisplayMetricsData getDisplayMetricsData();
    void addDisplayMetricsChangedListener(final DisplayMetricsChangedListener i);
    void removeDisplayMetricsChangedListener(final DisplayMetricsChangedListener i);
    /**
     * The stage int is passed unchanged from native code.
     */
    void setGameLoadingStage(int i);
    boolean isMediaVolumeOn();
    boolean isMediaVolumeListenerAvailable();
    void addMediaVolumeStateListener(final MediaVolumeStateListener i);
    void removeMediaVolumeStateListener(final MediaVolumeStateListener i);
    void setDeviceOrientationListener(final DeviceOrientationListener i);
    void removeDeviceOrientationListener(final DeviceOrientationListener i);
    void setGameInterfaceOrientation(final Orientation i);
    Orientation getGameInterfaceOrientation();
    void setAsymmetricLandscapeInsetsEnabled(boolean enabled);
}
