/*
 * Coarse device class with ordinals 0 to 2, PHONE first.
 */
package com.ellelin.mobile.api.device;

// Sent to native code by ordinal (writeDeviceFormFactor); name() goes into the info key device.form.factor.
public enum DeviceFormFactor {
    PHONE,
    TABLET,
    DESKTOP
}
