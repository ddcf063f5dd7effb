/*
 * Wraps android.util.Log and prefixes each message with the calling class, method, file and line.
 * Verbose, info and debug output is gated by the public isDebug flag, while warn and error always
 * print. Errors go under TAG_PUBLIC and the other levels under TAG. Each public method must call
 * createLog directly, because the caller is found at a fixed stack depth.
 */
package com.beldano.sdk.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志记录工具类
 */

public class LogTool {
	/**
	 * 日志开关 ：调试时打开,调试之后要关闭
	 */
	public static boolean isDebug = true;
	/** 日志TAG */
	private static final String TAG = "wtj";
	/**
	 * Public and mutable, so the error tag can be changed at runtime.
	 */
	public static String TAG_PUBLIC = "wtjpublic";
	/**
	 * These values match the android.util.Log priorities and serve only to pick a branch in
	 * printLog.
	 */
	private static final int VERBOSE = 2;
	private static final int INFO = 4;
	private static final int DEBUG = 3;
	private static final int WARN = 5;
	private static final int ERROR = 6;
	public static void v(String tag, String msg) {
		if (isDebug)
			printLog(VERBOSE, createLog(tag, msg));
	}

	public static void v(String msg) {
		if (isDebug)
			printLog(VERBOSE, createLog("", msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			printLog(INFO, createLog(tag, msg));
	}

	public static void i(String msg) {
		if (isDebug)
			printLog(INFO, createLog("", msg));
	}

	public static void w(String tag, String msg) {
		printLog(WARN, createLog(tag, msg));
	}

	public static void w(String msg) {
		printLog(WARN, createLog("", msg));
	}

	public static void d(String tag, String msg) {
		if (isDebug)
			printLog(DEBUG, createLog(tag, msg));
	}

	public static void d(String msg) {
		if (isDebug)
			printLog(DEBUG, createLog("", msg));
	}

	public static void e(String msg) {
		printLog(ERROR, createLog("", msg));
	}

	/**
	 * Logs twice: first the throwable with its stack trace under TAG, then the formatted line
	 * under TAG_PUBLIC.
	 */
	public static void e(Throwable message) {
		String msg = message == null ? "" : message.getMessage();
		Log.e(TAG, msg, message);
		printLog(ERROR, createLog("", msg));
	}

	public static void e(String tag, Throwable message) {
		// The tag here becomes the message text of Log.e, with the stack trace, before the
		// formatted line.
		Log.e(TAG, tag, message);
		String msg = message == null ? "" : message.getMessage();
		printLog(ERROR, createLog(tag, msg));
	}

	public static void e(String tag, String msg) {
		// A null msg becomes "" so that the builder does not append the text "null".
		msg = msg == null ? "" : msg;
		printLog(ERROR, createLog(tag, msg));
	}

	private static void printLog(int level, String msg) {
		switch (level) {
			case VERBOSE:
				Log.v(TAG, msg);
				break;
			case INFO:
				Log.i(TAG, msg);
				break;
			case DEBUG:
				Log.d(TAG, msg);
				break;
			case WARN:
				Log.w(TAG, msg);
				break;
			case ERROR:
				Log.e(TAG_PUBLIC, msg);
				break;
			default:
				break;
		}
	}

	private static String createLog(String log, String hint) {
		// 取调用日志方法的外部调用者
		StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
		String className = caller.getClassName();
		int subPoint = className.lastIndexOf(".");
		// lastIndexOf gives -1 when there is no dot, so the whole name is kept. Nested classes
		// keep the '$', e.g. "com.beldano.sdk.util.Kits$Package" becomes "Kits$Package".
		className = className.substring(subPoint + 1);
		String methodName = caller.getMethodName();
		String fileName = caller.getFileName();
		int line = caller.getLineNumber();

		StringBuilder buffer = new StringBuilder();
		// A null or empty tag adds nothing, so the line starts with "=>>at [Foo.bar(Foo.java:12)]
		// ---->" followed by the message.
		if (!TextUtils.isEmpty(log)) {
			buffer.append(log);
		}
		buffer.append("=>>at [").append(className).append(".").append(methodName).append("(").append(fileName).append(":")
				.append(line).append(")] ----> ").append(hint);
		return buffer.toString();
	}
}
