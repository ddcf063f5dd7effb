/*
 * Sends tagged messages to Android's Log at four levels, prefixing each tag with a fixed root.
 * initialize registers with the protocol a constructor for either this logger or the no-op Dummy,
 * chosen by shouldLog.
 */
package com.ellelin.mobile.api.logging;

import android.util.Log;

public class AndroidLoggingApi implements LoggingApiProtocol {
    private String defaultTag = "ellelin";

    public static void initialize(boolean shouldLog) {
        AndroidLoggingApiProtocol.initialize(shouldLog ? AndroidLoggingApi::new : Dummy::new);
    }

    private String getLoggerTag(String tag) {
        // A null or empty tag gives "ellelin", and "Net" gives "ellelin::Net".
        return tag == null || tag.isEmpty() ? defaultTag : defaultTag + "::" + tag;
    }

    @Override
    public void info(String tag, String message) {
        Log.i(getLoggerTag(tag), message);
    }

    @Override
    public void debug(String tag, String message) {
        Log.d(getLoggerTag(tag), message);
    }

    @Override
    public void warn(String tag, String message) {
        Log.w(getLoggerTag(tag), message);
    }

    @Override
    public void error(String tag, String message) {
        Log.e(getLoggerTag(tag), message);
    }

    /**
     * Every method ignores its arguments, so disabled logging does nothing beyond the call itself.
     */
    private static final class Dummy implements LoggingApiProtocol {
        public void info(String tag, String message) {}
        public void debug(String tag, String message) {}
        public void warn(String tag, String message) {}
        public void error(String tag, String message) {}
    }
}
