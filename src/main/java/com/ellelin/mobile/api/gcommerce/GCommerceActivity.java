/*
 * Full-screen activity that shows an offer page in a WebView and reports the outcome to its caller
 * as the activity result. The page talks to the app through NativeInterface, exposed to JavaScript
 * as nativeInterface. A redeem message finishes with a purchase signal and a close message
 * finishes with no result. GCommerceWebViewClient turns SSL errors and a lost render process into
 * an error signal. The WebView is created in configure and destroyed in onDestroy, and the back
 * button walks its history before closing the activity.
 */
package com.ellelin.mobile.api.gcommerce;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.Utils;

import java.util.Locale;

public final class GCommerceActivity extends AppCompatActivity {

    public final static class NativeInterface {
        static final String NAME = "nativeInterface";

        static final String CALLBACK_TOFFEE_REDEEM = "toffee_redeem";
        static final String CALLBACK_TOFFEE_CLOSE  = "toffee_close";

        /**
         * Set once in configure to the owning activity; the null checks cover calls that arrive
         * without it.
         */
        public GCommerceActivity activityRef;

        @JavascriptInterface
        public void postMessage(String message, String arguments) {
            // Messages other than the two known names are ignored.
            if (CALLBACK_TOFFEE_CLOSE.equals(message)) {
                if (activityRef != null) {
                    activityRef.onClose();
                }
            }
            else if (CALLBACK_TOFFEE_REDEEM.equals(message)) {
                if (activityRef != null) {
                    activityRef.onPurchased();
                }
            }
        }
    }

    private static final class GCommerceWebViewClient extends WebViewClient {
        private final GCommerceActivity context;

        private GCommerceWebViewClient(GCommerceActivity context) {
            this.context = context;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // The default handler cancels the load, and the primary error code is then passed on
            // in the error message.
            super.onReceivedSslError(webView, handler, error);
            context.onError(String.format(Locale.US, "SSL error. Code: %d", error.getPrimaryError()));
        }

        @TargetApi(26)
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            context.onError("Render process gone");
            // Returning true tells the system the app has dealt with the lost renderer, so the app
            // process is not killed; the activity finishes with an error instead.
            return true;
        }
    }


    private FrameLayout rootLayout;
    private WebView webView;
    private NativeInterface nativeInterface;

    public GCommerceActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Android P a WebView data directory cannot be shared between processes, so a
        // non-default process gets its own suffix. This must happen before any WebView is created
        // in the process; otherwise the IllegalStateException below is logged and the activity
        // goes on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String packageName = getPackageName();
            String processName = Application.getProcessName();
            if (!packageName.equals(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (IllegalStateException e) {
                    AndroidLog.forClass(GCommerceActivity.class)
                              .warning("WebView has already been initialized in process {}\nError message: {}", processName, e.getMessage());
                }
            }
        }

        setContentView(R.layout.layout_gcom);
        Utils.setImmersiveStickyWithHiddenSystemBars(this);

        rootLayout = findViewById(R.id.root_layout);

        ImageButton closeButtonView = findViewById(R.id.close_button);
        // Finishing here sets no result, so the caller sees a cancel.
        closeButtonView.setOnClickListener(view -> finish());

        configure();
        // configure adds the WebView to rootLayout after the button, so the button is brought back
        // on top of it.
        closeButtonView.bringToFront();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    // Disabling this callback before dispatching again lets the default handling
                    // run and close the activity instead of coming back here.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Applied again each time the window regains focus, so the system bars are hidden once
            // more.
            Utils.setImmersiveStickyWithHiddenSystemBars(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // The load is stopped only when the activity is finishing; an ordinary pause leaves
            // the page ready to resume.
            if (isFinishing()) {
                webView.stopLoading();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        rootLayout.removeView(webView);
        super.onDestroy();
        if (webView != null) {
            // The JavaScript bridge is removed before destroy so no page call reaches the activity
            // afterwards.
            webView.removeJavascriptInterface(NativeInterface.NAME);
            webView.destroy();
        }
        webView = null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    private void configure() {
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();

        // Setup's
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode together with a wide viewport lays the page out at its declared width and
        // zooms it out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // Setup constraints
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(webView, viewParams);

        // The bridge object is created once per activity and points back to it.
        if (nativeInterface == null) {
            nativeInterface = new NativeInterface();
            nativeInterface.activityRef = this;
        }
        webView.addJavascriptInterface(nativeInterface, NativeInterface.NAME);
        webView.setWebViewClient(new GCommerceWebViewClient(this));

        String url = getIntent().getStringExtra(AndroidGCommerceApi.Extras.EXTRA_URL);
        // Without a URL extra the WebView stays empty until the user closes it.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    void onPurchased() {
        // The isFinishing guard keeps only the first outcome, so a later error or redeem cannot
        // overwrite a result already set.
        if (isFinishing()) return;

        Intent intent = new Intent();
        intent.putExtra(AndroidGCommerceApi.Extras.EXTRA_SIGNAL, AndroidGCommerceApi.Extras.SIGNAL_TOFFEE_REDEEM);
        setResult(RESULT_OK, intent);
        finish();
    }

    void onError(String message) {
        if (isFinishing()) return;

        Intent intent = new Intent();
        intent.putExtra(AndroidGCommerceApi.Extras.EXTRA_SIGNAL, AndroidGCommerceApi.Extras.SIGNAL_ERROR);
        intent.putExtra(AndroidGCommerceApi.Extras.SIGNAL_ERROR_MESSAGE, message);
        // Errors are sent with RESULT_OK and told apart by the signal extra, because
        // AndroidGCommerceApi ignores every other result code.
        setResult(RESULT_OK, intent);
        finish();
    }

    void onClose() {
        // Closing from the page sets no result, which the caller treats as a cancel and ignores.
        finish();
    }

}
