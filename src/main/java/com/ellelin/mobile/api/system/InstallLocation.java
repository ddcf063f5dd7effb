/*
 * Install location: internal storage is ordinal 0, the SD card is 1.
 */
package com.ellelin.mobile.api.system;

/**
 * Sent to native code by ordinal.
 */
public enum InstallLocation {
    INTERNAL_STORAGE,
    SDCARD_STORAGE
}
