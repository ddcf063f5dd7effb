/*
 * Hosts a minigame inside a WebView that is shared with AndroidMiniGamesApi and turns what the
 * game reports into an activity result. On creation the activity attaches the shared WebView to
 * its root layout and points the static NativeInterface at itself. It also installs a
 * WebViewClient that drives the progress bar and turns load failures into errors. Messages from
 * JavaScript and WebView failures end in onWin, onLose or onError, and each of those fills the
 * result intent through setMinigame and then finishes. Whichever outcome comes first wins, because
 * every handler returns early once the activity is finishing.
 */
package com.ellelin.mobile.api.minigames;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Utils;

import java.util.HashSet;
import java.util.Set;

public final class MiniGamesActivity extends AppCompatActivity {
    public static final int REQUEST_CODE = 0xBEEF;
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_ERROR_KEY = "err_key";
    public static final String EXTRA_WARNING_KEY = "warn_key";
    public static final String EXTRA_CALLBACK_RESULT = "result";

    /**
     * These codes travel in the EXTRA_CALLBACK_RESULT extra. The activity result code itself is
     * always RESULT_OK.
     */
    public static final int RESULT_WIN_CODE = 0;
    public static final int RESULT_LOSE_CODE = 1;
    public static final int RESULT_ERROR_CODE = 2;

    public static final String ERROR_INTENT_WITHOUT_URL = "Unknown Intent. Minigame Url is missing.";

    private ProgressBar mProgress;
    private WebView mWebView;
    /**
     * Holds warnings sent by the page. Being a set, it drops duplicates, and it is emptied each
     * time setMinigame writes a result.
     */
    private final Set<String> mWarnings = new HashSet<>();
    private FrameLayout rootLayout;
    /**
     * This field is static, so it outlives each activity instance, and startMinigame re-points its
     * activityRef at the newest activity.
     */
    @Nullable public static NativeInterface nativeInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // WebView data directories cannot be shared between processes of the same app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName = this.getPackageName();
            String processName = Application.getProcessName();
            // Only a secondary process gets a suffix; the main process keeps the default WebView
            // data directory.
            if (!packageName.equals(processName)) {
                try {
                    // This call throws IllegalStateException once a WebView has been used in this
                    // process, so the failure is logged and loading carries on.
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException e) {
                    AndroidLog.forClass(MiniGamesActivity.class).warning(
                            "WebView has already been initialized in process {}\nError message: {}",
                            processName, e.getMessage());
                }
            }
        }

        setContentView(R.layout.layout);

        // Applied again in onWindowFocusChanged, because regaining focus can bring the system bars
        // back.
        Utils.setImmersiveStickyWithHiddenSystemBars(this);

        rootLayout = findViewById(R.id.root_layout);
        mProgress = findViewById(R.id.progress_bar);

        startMinigame();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When a win, lose or error has already set the result and started finishing, back
                // does nothing so that result is kept.
                if (isFinishing()) {
                    return;
                }
                // Disabling the callback before re-dispatching stops it from handling its own
                // call, so the dispatcher falls through to the default back action, which finishes
                // the activity.
                this.setEnabled(false);
                MiniGamesActivity.this.setMinigame(RESULT_LOSE_CODE, new Intent());
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            Utils.setImmersiveStickyWithHiddenSystemBars(this);
        }
    }

    private void startMinigame() {
        // This is the shared WebView, not a new one, so it has to be detached in onDestroy before
        // another activity can attach it.
        mWebView = AndroidMiniGamesApi.getSharedMiniGamesWebView();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(mWebView, params);
        if (nativeInterface == null) {
            nativeInterface = new NativeInterface();
        }
        nativeInterface.activityRef = this;
        mWebView.setWebViewClient(new MinigameWebViewClient(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            // Loading is stopped only when leaving for good; a game that is just paused keeps its
            // page state.
            if (isFinishing()) {
                mWebView.stopLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is removed first so the shared WebView has no parent when the next activity
        // adds it to its own layout.
        rootLayout.removeView(mWebView);
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(NativeInterface.NAME);
        }
        mWebView = null;
    }

    /**
     * The isFinishing guard means the first outcome wins: if the game reports a win and then an
     * HTTP error arrives, the error is ignored.
     */
    void onWin() {
        if (isFinishing()) {
            return;
        }

        setMinigame(RESULT_WIN_CODE, new Intent());
        finish();
    }

    void onLose() {
        if (isFinishing()) {
            return;
        }

        setMinigame(RESULT_LOSE_CODE, new Intent());
        finish();
    }

    void onError(final String message) {
        if (isFinishing()) {
            return;
        }

        final Intent intent = new Intent();
        intent.putExtra(EXTRA_ERROR_KEY, message);
        setMinigame(RESULT_ERROR_CODE, intent);
        finish();
    }

    /**
     * Stores the outcome code in the given intent and adds pending warnings joined by commas. For
     * example, warnings {"a","b"} give "a,b" in HashSet iteration order. If joining throws, a
     * formatted string with the exception message and the warning count is stored instead.
     */
    void setMinigame(int result, final Intent intent) {
        intent.putExtra(EXTRA_CALLBACK_RESULT, result);
        if (!mWarnings.isEmpty()) {
            String warnings;
            try {
                warnings = TextUtils.join(",", mWarnings);
            } catch (Exception e) {
                warnings = String.format(
                        getString(com.fenvavel.resources.R.string.mini_games_warning_join_exception_format),
                        e.getMessage(),
                        mWarnings.size());
            }
            intent.putExtra(EXTRA_WARNING_KEY, warnings);
            mWarnings.clear();
        }

        // An activity embedded in a parent reports through the parent, so the result is set there.
        final Activity parent = getParent();
        if (parent == null) {
            setResult(RESULT_OK, intent);
        } else {
            parent.setResult(RESULT_OK, intent);
        }
    }

    void addWarning(final String warning) {
        mWarnings.add(warning);
    }

    /**
     * Once the bar is hidden, mProgress is set to null, so later page starts cannot show it again
     * and further calls do nothing.
     */
    void switchProgressBar(final boolean isOn) {
        if (mProgress == null) {
            return;
        }

        if (isOn) {
            mProgress.setVisibility(View.VISIBLE);
        } else {
            mProgress.setVisibility(View.GONE);
            mProgress = null;
        }
    }

    public static final class NativeInterface {
        static final String NAME = "nativeInterface";

        static final String CALLBACK_WIN = "win";
        static final String CALLBACK_LOSE = "lose";
        static final String CALLBACK_CLOSE = "close";
        static final String CALLBACK_WARNING = "warning";

        @Nullable public MiniGamesActivity activityRef;

        @JavascriptInterface
        public void postMessage(String type, String data) {
            // Maps message types to outcomes: "win" calls onWin, and "close" or "lose" call
            // onLose. "warning" queues data as a warning, and any other type calls onError with
            // data. For example, postMessage(null, null) becomes onError("Received null data from
            // JavaScript. type: unknown").
            if (CALLBACK_WIN.equals(type)) {
                if (activityRef != null) {
                    activityRef.onWin();
                }
            } else if (CALLBACK_CLOSE.equals(type) || CALLBACK_LOSE.equals(type)) {
                if (activityRef != null) {
                    activityRef.onLose();
                }
            } else {
                // The null replacements are made only on this branch, since the win, close and
                // lose types ignore data.
                if (type == null) {
                    type = "unknown";
                }
                if (data == null) {
                    data = "Received null data from JavaScript. type: " + type;
                }

                if (CALLBACK_WARNING.equals(type)) {
                    if (activityRef != null) {
                        activityRef.addWarning(data);
                    }
                } else {
                    if (activityRef != null) {
                        activityRef.onError(data);
                    }
                }
            }
        }
    }

    private static final class MinigameWebViewClient extends WebViewClient {
        private final MiniGamesActivity mContext;

        private MinigameWebViewClient(final MiniGamesActivity context) {
            mContext = context;
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mContext.switchProgressBar(true);
            // The page stays hidden while it loads and the progress bar shows; onPageFinished
            // reverses both.
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            mContext.switchProgressBar(false);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                       final SslError error) {
            // The default WebViewClient behaviour cancels the request, so the page does not load
            // past the certificate problem and the game ends with an error.
            super.onReceivedSslError(view, handler, error);
            mContext.onError(mContext.getString(com.fenvavel.resources.R.string.mini_games_error_ssl_error));
        }

        @Override
        public void onReceivedHttpError(final WebView view, final WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only a failing top-level page ends the game; failed subresources such as images or
            // scripts are ignored.
            if (request.isForMainFrame()) {
                mContext.onError(mContext.getString(com.fenvavel.resources.R.string.mini_games_error_http_error));
            }
        }

        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request,
                                    final WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                mContext.onError(mContext.getString(com.fenvavel.resources.R.string.mini_games_error_request_error));
            }
        }

        @Override
        public boolean onRenderProcessGone(final WebView webView,
                                           final RenderProcessGoneDetail detail) {
            String errorString = mContext.getString(com.fenvavel.resources.R.string.mini_games_error_rendering_process_crash);
            // didCrash is available only from API 26. When it is false, the system killed the
            // renderer to reclaim memory, which is reported with the out-of-memory message instead
            // of the crash message.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!detail.didCrash()) {
                    errorString = mContext.getString(com.fenvavel.resources.R.string.mini_games_error_rendering_process_oom);
                }
            }

            mContext.onError(errorString);
            // Returning true tells WebView the app handled the lost renderer, so the app process
            // is not terminated along with it.
            return true;
        }
    }
}
