/*
 * Configures a payment WebView and routes the links it opens. http and https links stay in the
 * view; intent: links resolve to a browsable activity or to their browser_fallback_url; any other
 * scheme is handed to the system with ACTION_VIEW. Both shouldOverrideUrlLoading overloads of
 * MyWebViewClient funnel into shouldOverrideUrlLoadingInner, which launches through
 * AwSDK.mActivity rather than the view's context. startAppMarketWithUrl targets the
 * com.android.vending package when it can handle the link and otherwise falls back to startUrl.
 */
package com.beldano.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldano.sdk.AwSDK;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;

public class WebViewConfigPayUtil {
    public final static String H5_JS_KEY = "awsdk";

    public static void setWebViewConfig(WebView webView) {
        WebSettings settings = webView.getSettings();
        //关闭本地DOM storage 特性
        settings.setDomStorageEnabled(false);
        //内容缩放至屏幕宽度
        settings.setLoadWithOverviewMode(true);
        //支持 viewport 元标签
        settings.setUseWideViewPort(true);

        // Pages always load from the network, never from the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);                  //支持js

        settings.setBlockNetworkImage(false);

        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    private static List<String> HTTP_SCHEMES = Arrays.asList("http", "https");

    /**
     * Adding CATEGORY_BROWSABLE and clearing the component and selector limits the intent to
     * activities that accept browsable links, rather than a component the page names.
     */
    private static Intent parseBrowsableIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }


    private static boolean shouldOverrideUrlLoadingInner(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                if ("intent".equals(uri.getScheme())) {
                    // 尝试使用 Intent 方式 打开
                    try {
                        Intent shortcutIntent = parseBrowsableIntent(uri.toString());
                        // When an activity resolves, a freshly parsed copy is started, so the
                        // intent used for the lookup is not the one launched.
                        if (shortcutIntent != null && AwSDK.mActivity.getPackageManager().resolveActivity(shortcutIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                            Intent in = parseBrowsableIntent(uri.toString());
                            AwSDK.mActivity.startActivity(in);
                            return true;
                        } else if (shortcutIntent != null) {
                            // 在处理 intent 相关后数据, 增加对 browser_fallback_url 的兼容
                            String fallbackUrl = shortcutIntent.getStringExtra("browser_fallback_url");
                            // Without a fallback URL, control falls to the scheme check below,
                            // which hands the raw intent: URL to startUrl; failures there are
                            // swallowed and true is still returned.
                            if (!TextUtils.isEmpty(fallbackUrl)) {
                                if (fallbackUrl.startsWith("market://")) {
                                    startAppMarketWithUrl(AwSDK.mActivity, fallbackUrl, false);
                                } else {
                                    view.loadUrl(fallbackUrl);
                                }
                                return true;
                            }
                        }

                    } catch (Exception e) {
                    }

                }
                // Example: tel:123 leaves the WebView through ACTION_VIEW and returns true, while
                // an https URL returns false so the WebView loads it itself.
                if (!HTTP_SCHEMES.contains(uri.getScheme())) {
                    startUrl(AwSDK.mActivity, url, true);
                    return true;
                }
            }
        }
        return false;
    }

    public static void startUrl(Context context, String url, boolean newTask) {
        // A null context or empty URL is ignored; an ActivityNotFoundException or any other
        // failure is swallowed.
        if (context == null || TextUtils.isEmpty(url)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static boolean hasActivity(Context context, Intent intent, String packageName) {
        PackageManager pm = context.getPackageManager();
        // True when any activity able to handle the intent belongs to packageName.
        List<ResolveInfo> resolvesList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo e : resolvesList) {
            if (e.activityInfo.packageName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    public static void startAppMarketWithUrl(Context context, String url, boolean isVending) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // isVending forces the store package; otherwise the package is set only when that
            // store resolves the URL.
            if (isVending || hasActivity(context, intent, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // 启动应用市场失败则直接打开链接
            try {
                // If the store cannot be started, this falls back to a plain ACTION_VIEW of the
                // same URL.
                startUrl(context, url, true);
            } catch (Exception ex) {
            }
        }
    }

    public static class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldOverrideUrlLoadingInner(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // A null request or URL becomes "", which the inner check treats as not handled.
            String url = request == null || request.getUrl() == null ? "" : request.getUrl().toString();
            if (shouldOverrideUrlLoadingInner(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

}
