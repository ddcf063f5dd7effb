/*
 * Opens a pay page in a WebView. However the page closes, it queries the order once and hands the
 * result to QueryPayIndentDialog. startWebPayActivity checks its inputs and passes the url and
 * PayData as intent extras. onCreate reads them back, finishes at once if either is missing, and
 * records the page in a static weak reference so close() can finish it on request. Every way out
 * (close buttons, back, close()) goes through finish(), which starts the single order query.
 */
package com.beldano.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;

import java.lang.ref.WeakReference;

/**
 * Full-screen pay page for a subscription (WeChat contract) order: loads the jump url of
 * HttpClient.applyContract in a WebView (WebViewConfigPayUtil hands weixin:// and other app links
 * to their apps). When the page closes, the order (sdkOrderNum) is queried and the result goes to
 * the game's pay listener.
 * Uses the layout of H5PayDialog, "aw_activity_web_pay". Must be declared in the manifest.
 */
public class WebPayActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PAY_DATA = "pay_data";

    /**
     * Weak, so this static does not keep a finished page alive. onDestroy clears it only if it
     * still points at that page.
     */
    private static WeakReference<WebPayActivity> current;

    private WebView webView;
    private PayData payData;
    /**
     * Guards queryResult. finish() can be reached more than once, through the buttons, back or
     * close(), yet the order is queried only once per page.
     */
    private boolean isResultQueried;

    public static void startWebPayActivity(Activity activity, String url, PayData payData) {
        // These checks mirror the ones in onCreate, so a bad call is logged and no page starts.
        if (ContextUtil.isDestroy(activity) || TextUtils.isEmpty(url) || payData == null) {
            LogTool.e("WebPayActivity: no activity, url or payData");
            return;
        }
        // Contract orders are WeChat orders (the failure path of applyContract reports PAY_WEIXIN).
        if (Kits.Empty.check(payData.getPayType())) {
            payData.setPayType("PAY_WEIXIN");
        }
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // PayData travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra(EXTRA_PAY_DATA, payData);
        activity.startActivity(intent);
    }

    // Closes the open pay page; DialogManage.closePayDialog calls it (also the page's
    // payActivityClose).
    public static void close() {
        WebPayActivity activity = current == null ? null : current.get();
        // isFinishing stops close() from finishing a page that is already closing; isResultQueried
        // also guards the query itself.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payData = (PayData) getIntent().getSerializableExtra(EXTRA_PAY_DATA);
        String url = getIntent().getStringExtra(EXTRA_URL);
        // Finishes before current is set, so close() never finds a page that has no content.
        if (payData == null || TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        current = new WeakReference<>(this);
        setContentView(ResourceUtil.getLayoutId(this, "aw_activity_web_pay"));

        webView = findViewById(ResourceUtil.getId(this, "webView"));
        ProgressBar pb = findViewById(ResourceUtil.getId(this, "pb"));
        TextView titleText = findViewById(ResourceUtil.getId(this, "title_text"));
        WebViewConfigPayUtil.setWebViewConfig(webView);
        // Exposes H5JsPresent to the page's scripts under the key from WebViewConfigPayUtil.
        webView.addJavascriptInterface(new H5JsPresent(this, webView), WebViewConfigPayUtil.H5_JS_KEY);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (pb != null) {
                    // The bar hides at 100 and shows for any lower value, so it comes back when
                    // the page reloads.
                    pb.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleText != null && !Kits.Empty.check(title)) titleText.setText(title);
            }
        });

        // Both close buttons finish at once, skipping the WebView history; only the back button
        // steps through the history first.
        View.OnClickListener close = v -> finish();
        setClick("iv_close", close);
        setClick("close_view", close);
        setClick("return_view", v -> onBackPressed());
        setClick("refresh_view", v -> webView.reload());

        webView.loadUrl(url);
    }

    private void setClick(String idName, View.OnClickListener listener) {
        int id = ResourceUtil.getId(this, idName);
        // An id of 0 is skipped without a lookup, and a view that is not found is skipped too, so
        // the layout may lack any of these buttons.
        View view = id == 0 ? null : findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history and leaves only from the first page, and that exit
        // still goes through finish() and the order query.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The query runs after super.finish(); every exit path, including back and close(), passes
        // through here.
        super.finish();
        queryResult();
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still names this page, so a newer page that has already set current
        // keeps its reference.
        if (current != null && current.get() == this) {
            current = null;
        }
        if (webView != null) {
            webView.destroy();
            // Nulled so that any later call sees no WebView instead of a destroyed one.
            webView = null;
        }
        super.onDestroy();
    }

    // Once per page: the game learns the outcome (success or failure) from the order query.
    private void queryResult() {
        if (isResultQueried || payData == null) {
            return;
        }
        isResultQueried = true;
        // Copied into a local so the posted task holds the PayData rather than reaching through
        // the finished activity.
        PayData data = payData;
        // Posted to the main looper, so the query dialog starts after finish() has returned rather
        // than inside it.
        MainLooper.getInstance().post(() -> new QueryPayIndentDialog().show(data, true, false));
    }
}
