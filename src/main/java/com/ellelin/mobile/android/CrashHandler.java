/*
 * Records crashes as a JSON dump file and uploads it on a later start. The constructor installs
 * this object as the default uncaught-exception handler and keeps the previous one, which receives
 * each exception after the dump is written. Java exceptions and errors reported from native code
 * (onUncaughtException) both go through createCrashReport. It adds reason, message, user id and
 * trace to device info and writes the result to a single file, replacing any earlier dump.
 * checkCrashReport reads that file on AsyncExecutor and posts it form-encoded, deleting it only
 * after a successful response.
 */
package com.ellelin.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static final Log LOG = AndroidLog.forClass(CrashHandler.class);

  private String url = BuildConfig.serverUrl + "/error";

  private final NativeAndroidApplication application;

  private static final String CRASHDUMP_FILENAME = "crashdump";

  private final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

  CrashHandler(NativeAndroidApplication application) {
    this.application = application;
    defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    /*
     * The last try catch filter to handle all uncaught exceptions on android level.
     */
    NativeApp.incrementCrashCounter();

    String reason = "Uncaught " + e.getClass().getName();
    LOG.error(reason, e);

    String message = getMessage(e);
    String throwable = android.util.Log.getStackTraceString(e);
    Throwable cause = e;
    // Walks the cause chain. RuntimeException("a") caused by IOException("b") gives
    // "java.lang.RuntimeException: a caused by java.io.IOException: b".
    while (cause.getCause() != null) {
      cause = cause.getCause();
      message += " caused by " + getMessage(cause);
    }

    createCrashReport(reason, message, throwable);
    // The dump is written first, so it exists whatever the previous handler does next.
    defaultUncaughtExceptionHandler.uncaughtException(t, e);
  }

  public String getCrashReportingUrl() {
    return url;
  }

  public void setCrashReportingUrl(String url) {
    this.url = url;
  }

  private String getUserId() {
    SharedPreferences preferences = application.getSharedPreferences(application.getPackageName(), Context.MODE_PRIVATE);
    // Reads the same package-named preferences file that AndroidPreferences uses.
    return preferences.getString("USER", "not registered");
  }

  private void sendCrashReport(byte[] report) {
    if (report != null) {
      Response response = null;
      try {
        // Both fields are URL-encoded into a form body of the shape user=...&error=....
        String body = String.format("user=%s&error=%s", encode(getUserId()), encode(new String(report)));
        Request.Builder builder = new Request.Builder();
        builder.url(getCrashReportingUrl());
        builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), body));

        response = AndroidModules.getOkHttpClient().newCall(builder.build()).execute();
        // Only a 2xx response deletes the dump; any other status leaves it for the next start.
        if (response.isSuccessful()) {
          application.deleteFile(CRASHDUMP_FILENAME);
        }
      } catch (Exception ignore) {
        /*
         * Sending failed. The dump stays on disk and is sent on a later start.
         */
      } finally {
        if (response != null) {
          // Closing the response releases its connection.
          response.close();
        }
      }
    }
  }

  void checkCrashReport() {
    final File file = application.getFileStreamPath(CRASHDUMP_FILENAME);
    if (file.exists()) {
      // The read and upload run off the calling thread.
      AsyncExecutor.INSTANCE.submit(() -> {
        byte[] report = loadCrashReport(file);
        sendCrashReport(report);
        return null;
      });
    }
  }

  private byte[] loadCrashReport(File file) {
    byte[] data = null;
    try (InputStream in = new FileInputStream(file)) {
      data = new byte[(int) file.length()];
      //noinspection ResultOfMethodCallIgnored
      in.read(data);
    } catch (Exception ignore) {
      /*
       * Means that crash didnt dump. Just give up sending crash_report.
       */
      return null;
    }

    return data;
  }


  private void saveCrashReport(JSONObject report) {
    try (OutputStream out = application.openFileOutput(CRASHDUMP_FILENAME, 0)) {
      // Mode 0 is MODE_PRIVATE, so each dump replaces the previous file.
      out.write(report.toString().getBytes());
    } catch (IOException e) {
      // Give up on crash_report
    }

  }

  private static String getMessage(final Throwable t) {
    final String message = t.getMessage();
    if (message != null) {
      // Formats the message as "class: message", or just the class name when the message is null.
      return t.getClass().getName() + ": " + message;
    } else {
      return t.getClass().getName();
    }
  }

  void onUncaughtException(String reason, String message, String throwableStrTrace) {
    /*
     * Pass through all exceptions / crashes from native.
     */
    LOG.error("{}: {}", reason, message);
    createCrashReport(reason, message, throwableStrTrace);
    android.os.Process.killProcess(android.os.Process.myPid());
    // The native path ends the process itself with status 10 instead of calling the previous
    // handler.
    System.exit(10);
  }

  private void createCrashReport(String reason, String message, String throwable) {
    try {
      JSONObject info = new JSONObject(application.getDeviceApi().getInfo());
      info.put("reason", reason);
      // JSONObject.NULL keeps the "message" key present, since put with a plain null removes the
      // key.
      info.put("message", null != message ? message : JSONObject.NULL);
      info.put("uid", getUserId());
      info.put("throwable", throwable);

      saveCrashReport(info);
    } catch (JSONException ignore) {
      /*
       * Should not happen. Just fail crash report generation, we cant do more here.
       */
    }
  }

  private static String encode(String s) throws UnsupportedEncodingException {
    return URLEncoder.encode(s, "UTF-8");
  }

}
