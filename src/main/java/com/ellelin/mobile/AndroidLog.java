/*
 * Provides the Log used by the app: the static factories forClass and just both return one shared
 * Dummy whose methods do nothing, while AndroidLog instances send messages to logcat. In an
 * AndroidLog, each level method that takes a tag builds the logcat tag with getLoggerTag and the
 * text with Strings.format. Each overload without a tag passes null, so the tag falls back to
 * defaultTag. The Throwable overload of error skips formatting and hands the message and exception
 * straight to logcat.
 */
package com.ellelin.mobile;

import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.sucre.Strings;

/**
 * Log implementation that writes to logcat. Every tag starts with "ellelin", and the per-instance
 * name and per-call tag are appended with "::".
 */
public class AndroidLog implements Log {

    /**
     * Single stateless no-op instance, shared by every caller of forClass and just.
     */
    private static final Log DUMMY = new Dummy();

    /**
     * Starts as the bare prefix; the constructor appends the instance name once, so the value is
     * fixed after construction.
     */
    private String defaultTag = "ellelin";

    /**
     * The class argument is not read; every class gets the same DUMMY, so messages logged through
     * the result produce no output.
     */
    public static Log forClass(Class<?> clazz) {
        return DUMMY;
    }

    public static Log just() {
        return DUMMY;
    }

    /**
     * A null or empty name keeps the tag as plain "ellelin". Name "Net" gives "ellelin::Net".
     */
    private AndroidLog(String name) {
        if (name != null && !name.isEmpty()) {
            defaultTag += "::" + name;
        }
    }

    /**
     * With defaultTag "ellelin::Net" and tag "Http" this returns "ellelin::Net::Http". A null or empty
     * tag returns defaultTag unchanged.
     */
    private String getLoggerTag(String tag) {
        if (tag != null && !tag.isEmpty()) {
            return defaultTag + "::" + tag;
        }
        return defaultTag;
    }

    @Override
    public void debug(String tag, String format, Object... args) {
        // The message is built with Strings.format before logcat receives it, so the arguments are
        // formatted on every call.
        android.util.Log.d(getLoggerTag(tag), Strings.format(format, args));
    }

    @Override
    public void debug(String format, Object... args) {
        debug(null, format, args);
    }

    @Override
    public void error(String tag, String format, Object... args) {
        android.util.Log.e(getLoggerTag(tag), Strings.format(format, args));
    }

    @Override
    public void error(String format, Object... args) {
        error(null, format, args);
    }

    @Override
    public void error(String message, Throwable e) {
        // The message does not go through Strings.format; passing the Throwable makes logcat
        // record its stack trace with the entry.
        android.util.Log.e(getLoggerTag(null), message, e);
    }

    @Override
    public void info(String tag, String format, Object... args) {
        android.util.Log.i(getLoggerTag(tag), Strings.format(format, args));
    }

    @Override
    public void info(String format, Object... args) {
        info(null, format, args);
    }

    @Override
    public void warning(String tag, String format, Object... args) {
        android.util.Log.w(getLoggerTag(tag), Strings.format(format, args));
    }

    @Override
    public void warning(String format, Object... args) {
        warning(null, format, args);
    }

    /**
     * No-op Log: every method has an empty body, so calls through it write nothing and change no
     * state.
     */
    private static final class Dummy implements Log {

        @Override
        public void debug(String tag, String format, Object... args) {
        }

        @Override
        public void debug(String format, Object... args) {
        }

        @Override
        public void error(String tag, String format, Object... args) {
        }

        @Override
        public void error(String format, Object... args) {
        }

        @Override
        public void error(String message, Throwable e) {
        }

        @Override
        public void info(String tag, String format, Object... args) {
        }

        @Override
        public void info(String format, Object... args) {
        }

        @Override
        public void warning(String tag, String format, Object... args) {
        }

        @Override
        public void warning(String format, Object... args) {
        }
    }
}
