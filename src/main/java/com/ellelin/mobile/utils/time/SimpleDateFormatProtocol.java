/*
 * Formats a long timestamp into a String; the implementation picks the pattern.
 */
package com.ellelin.mobile.utils.time;

public interface SimpleDateFormatProtocol {
    String format(long date);
}
