/*
 * Receives both the current interface orientation and the newly detected device orientation.
 */
package com.ellelin.mobile.api.device;

public interface DeviceOrientationListener {
    void onDeviceOrientationChanged(Orientation currentInterfaceOrientation, Orientation newDeviceOrientation);
}
