/*
 * Logging contract used by the Android layer. Each level has an overload with a tag and one
 * without, and error has a further overload that takes a Throwable instead of format arguments.
 */
package com.ellelin.mobile.android;

/**
 * Logging facade. Arguments are inserted at the "{}" placeholders of the format.
 */
public interface Log {

    void debug(String tag, String format, Object... args);

    void debug(String format, Object... args);

    void error(String tag, String format, Object... args);

    void error(String format, Object... args);

    void error(String message, Throwable e);

    void info(String tag, String format, Object... args);

    void info(String format, Object... args);

    void warning(String tag, String format, Object... args);

    void warning(String format, Object... args);
}
