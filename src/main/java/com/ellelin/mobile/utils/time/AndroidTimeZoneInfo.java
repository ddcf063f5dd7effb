/*
 * Supplies the device's default time zone ID through TimeZoneInfoProtocol, with initialize
 * registering the constructor as the factory for AndroidTimeZoneInfoProtocol.
 */
package com.ellelin.mobile.utils.time;

import java.util.TimeZone;

public class AndroidTimeZoneInfo implements TimeZoneInfoProtocol {

    public static void initialize() {
        AndroidTimeZoneInfoProtocol.initialize(AndroidTimeZoneInfo::new);
    }

    @Override
    public String getDefaultTimeZoneId() {
        return TimeZone.getDefault().getID();
    }
}
