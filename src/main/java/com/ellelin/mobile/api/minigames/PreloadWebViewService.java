/*
 * Loads a minigame URL into the shared minigame WebView ahead of use, attaching the static native
 * JavaScript bridge first, and stops itself after ten seconds. On Android P and later, when
 * running outside the process named after the package, it first gives WebView a data directory
 * suffix named after the current process.
 */
package com.ellelin.mobile.api.minigames;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

public class PreloadWebViewService extends Service {
  public static final String EXTRA_URL = "url";

  @Override
  public void onCreate() {
    super.onCreate();
    Log.d(PreloadWebViewService.class.getName(), "onCreate");
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      String processName = getPackageName();
      String appProcName = Application.getProcessName();
      // The suffix is set before the shared WebView is obtained because the platform only accepts
      // it before WebView is first used in this process.
      if (!processName.equals(appProcName)) {
        try {
          WebView.setDataDirectorySuffix(appProcName);
        } catch (IllegalStateException e) {
          // WebView already initialized in this process
        }
      }
    }
    WebView webView = AndroidMiniGamesApi.getSharedMiniGamesWebView();

    // Created lazily and kept static, so repeated starts attach the same bridge instance.
    if (MiniGamesActivity.nativeInterface == null) {
      MiniGamesActivity.nativeInterface = new MiniGamesActivity.NativeInterface();
    }
    webView.addJavascriptInterface(MiniGamesActivity.nativeInterface, MiniGamesActivity.NativeInterface.NAME);
    if (intent.hasExtra(EXTRA_URL)) {
      String url = intent.getStringExtra(EXTRA_URL);
      webView.loadUrl(url);
    } else {
      final String msgData =  ("Unknown Intent. Minigame Url is missing.");
      Intent wrongIntentData = new Intent();
      wrongIntentData.putExtra(MiniGamesActivity.EXTRA_ERROR_KEY, msgData);
      Log.e(PreloadWebViewService.class.getName(), "Can't load MiniGame without url");
      stopSelf();
    }

    // 10 * 1000 ms gives the page ten seconds to load before the service ends.
    new Handler(Looper.getMainLooper()).postDelayed(() -> stopSelf(), 10 * 1000);
    // START_NOT_STICKY: if the system kills the service, it is not recreated.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.d(PreloadWebViewService.class.getName(), "onDestroy");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
