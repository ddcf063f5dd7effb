/*
 * Configures general-purpose WebViews so every link loads in place, and reports page start,
 * success and failure to one static WebViewListener. The static isError flag links the callbacks:
 * onReceivedError sets it, and onPageFinished reports success only while it is false and then
 * clears it. Because the listener and the flag are static, all WebViews configured here share
 * them, and setWebViewListener replaces the previous listener.
 */
package com.beldano.sdk.util;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.callback.WebViewListener;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

public class WebViewConfigUtil {

    public final static String H5_JS_KEY = "awsdk";

    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        //设置 dom 缓存可用  打开本地DOM storage 特性，
        settings.setDomStorageEnabled(true);
        //内容缩放至屏幕宽度
        settings.setLoadWithOverviewMode(true);
        //支持 viewport 元标签
        settings.setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);                  //支持js
        settings.setBlockNetworkImage(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // Renders in software rather than with hardware layers.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public static class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogTool.d("webview errorJson:" + FastJsonUtils.toJson(error));
            // Subresource errors are ignored while online; a main-frame error, or any error while
            // offline, counts as a failed load.
            if (request.isForMainFrame() || !Kits.isNetConnected(AwSDK.mApplication)) {
                isError = true;
                if (webViewListener != null) {
                    webViewListener.onFail();
                }
                // The flag also clears itself 500 ms later, so it cannot outlast the failed load
                // if onPageFinished does not arrive.
                MainLooper.getInstance().postDelayed(() -> isError = false, 500);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same view, and returning true stops the default handling,
            // so no external app is launched.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogTool.d("WEBVIEW 加载完成");
            // onSuccess is skipped when an error was recorded for this load.
            if (webViewListener != null && !isError) {
                LogTool.d("WEBVIEW 加载成功");
                webViewListener.onSuccess(url);
            }
            isError = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webViewListener != null) {
                webViewListener.onStart();
            }
        }

    }

    public static WebViewListener webViewListener;
    public static boolean isError;

    public static void setWebViewListener(WebViewListener listener) {
        webViewListener = listener;
    }
}
