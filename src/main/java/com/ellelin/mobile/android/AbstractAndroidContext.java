/*
 * Static helpers for files in the app's private files directory. fileExists checks synchronously
 * for a regular file, whereas deleteFile only queues the removal.
 */
package com.ellelin.mobile.android;

import android.content.Context;

import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.File;

public class AbstractAndroidContext {

	public static final String TAG = "ellelin";
	public static final String APP_LANGUAGE = "app_language_id";

	public static boolean fileExists(Context context, String fileName) {
		File file = context.getFileStreamPath(fileName);
		return file.exists() && file.isFile();
	}

	public static void deleteFile(Context context, String fileName) {
		// The delete runs later on AsyncExecutor, so a fileExists call made just after this can
		// still return true.
		AsyncExecutor.INSTANCE.submit(() -> {
			context.deleteFile(fileName);

			return null;
		});
	}
}
