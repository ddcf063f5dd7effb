/*
 * Launches mini games in a separate activity and reports a win, loss or error to a listener.
 * startMiniGame stores the listener, makes sure preloading of the URL has been requested from a
 * service, and launches the activity with the URL. The result callback takes the listener out and
 * maps the returned result code to one of the three listener calls. One WebView shared across the
 * process is created on first request, with JavaScript, DOM storage and cache-first loading
 * enabled.
 */
package com.ellelin.mobile.api.minigames;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NativeAndroidApplication;

import java.util.concurrent.atomic.AtomicReference;

public class AndroidMiniGamesApi implements MiniGamesProtocol {

	/**
	 * Holds the listener for the game in progress; the result callback clears it atomically, so
	 * each stored listener receives at most one result.
	 */
	private final AtomicReference<IResultListener> miniGamesListener = new AtomicReference<>(null);
	private final BaseActivity baseActivity;

	private final ActivityResultLauncher<Intent> miniGamesLauncher;
	private static WebView sharedMiniGamesWebView;
	/**
	 * True between a preloadResources call and the next startMiniGame, which clears it so that
	 * each later start triggers its own preload.
	 */
	private boolean isMiniGamePreloaded;

	public AndroidMiniGamesApi(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;

		ActivityResultCallback<ActivityResult> miniGamesLauncherCallback =
				new ActivityResultCallback<ActivityResult>() {
			// Substitutes a fixed message when the activity returned no error text, so listeners
			// never get a null error message from this path.
			private void onResultError(IResultListener listener, String err, String warn) {
				String actualError = err;
				if (actualError == null) {
					actualError = "Received null error message from MiniGamesActivity.";
				}
				listener.onError(MiniGamesError.NATIVE_MINI_GAMES_ERROR, actualError, warn);
			}

			@Override
			public void onActivityResult(ActivityResult result) {
				IResultListener listener = miniGamesListener.getAndSet(null);
				// preventing NPE
				if (listener == null) {
					return;
				}
				String errMessage = null;
				String warnMessage = null;
				// 0 = win, 1 = lose, anything else = error
				int receivedResult = 2;
				// Without result data the code stays at 2, so a result with no data is reported as
				// an error. For example, data holding result 1 and warn_key "w" leads to
				// onLose("w").
				Intent data = result.getData();
				if (data != null) {
					errMessage = data.getStringExtra("err_key");
					warnMessage = data.getStringExtra("warn_key");
					receivedResult = data.getIntExtra("result", 2);
				}
				if (receivedResult == 0) {
					listener.onWin(warnMessage);
					return;
				}
				if (receivedResult == 1) {
					listener.onLose(warnMessage);
					return;
				}
				onResultError(listener, errMessage, warnMessage);
			}
		};
		// Registers with baseActivity as the lifecycle owner; under AndroidX rules this
		// constructor must therefore run before the activity reaches STARTED.
		miniGamesLauncher = baseActivity.getActivityResultRegistry().register("klone-mini-games-plugin",
				baseActivity, new ActivityResultContracts.StartActivityForResult(), miniGamesLauncherCallback);
	}

	@Override
	public void startMiniGame(String url, IResultListener resultListener) {
		// Preloading is skipped only when preloadResources has been called since the last start.
		if(!isMiniGamePreloaded) {
			preloadResources(url);
		}

		isMiniGamePreloaded = false;

		miniGamesListener.set(resultListener);

		Intent intent = new Intent(baseActivity, MiniGamesActivity.class);
		intent.putExtra("url", url);
		miniGamesLauncher.launch(intent);
	}

	@Override
	public void preloadResources(String url) {
		isMiniGamePreloaded = true;

		Intent intent = new Intent(baseActivity, PreloadWebViewService.class);
		intent.putExtra("url", url);
		baseActivity.startService(intent);
	}

	/**
	 * Synchronized on the class so that concurrent first calls create only one WebView; it is
	 * built with the application instance, not the activity.
	 */
	public synchronized static WebView getSharedMiniGamesWebView() {
		if(sharedMiniGamesWebView == null) {
			sharedMiniGamesWebView = new WebView(NativeAndroidApplication.getInstance());
			WebSettings webSettings = sharedMiniGamesWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		return sharedMiniGamesWebView;
	}
}
