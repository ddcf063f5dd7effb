/*
 * Four logging levels, each taking a tag and a message that is already formatted.
 */
package com.ellelin.mobile.api.logging;

public interface LoggingApiProtocol {
    void info(String tag, String message);
    void debug(String tag, String message);
    void warn(String tag, String message);
    void error(String tag, String message);
}
