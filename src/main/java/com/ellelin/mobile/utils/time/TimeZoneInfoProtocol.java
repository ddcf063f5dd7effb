/*
 * Supplies the identifier of the default time zone as a String.
 */
package com.ellelin.mobile.utils.time;

public interface TimeZoneInfoProtocol {
    String getDefaultTimeZoneId();
}
