/*
 * Shows a full-screen WebView dialog that loads an H5 payment page and exposes an "awsdk"
 * JavaScript bridge to it. Close, return, the close view and onBack all end in a dismissal, and
 * the dismiss listener then checks the stored H5 payment result. If a result is stored, its
 * generic pay type is mapped to a configured one and QueryPayIndentDialog opens; if not, the SDK
 * reports the order as cancelled. url and localPayData keep the current request for initData and
 * for that cancel report.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.ui.present.H5JsPresent;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.WebViewConfigPayUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

/**
 * @Describe web pay dialog
 */

public class H5PayDialog {

    private BaseDialog payDialog;
    private Animation refreshAnim;
    private TextView urlText;
    private WebView webView;
    private String url;
    /**
     * The order passed to the last show call; it is used for the cancel report when no stored
     * result is found.
     */
    private PayData localPayData;

    /**
     * The fields are set before the dialog is built, and initData at the end loads url into the
     * new WebView.
     */
    public void show(PayData payData, String resultUrl) {
        Activity activity = AwSDK.mActivity;
        url = resultUrl;
        localPayData = payData;
        dismiss();
        // Screen pixels are turned into dp so the dialog covers the whole display.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        payDialog = new BaseDialog.Builder(activity, "aw_activity_web_pay", H5PayDialog.this.getClass().getName())
                .widthDp(DensityUtil.px2dip(outMetrics.widthPixels))
                .heightDp(DensityUtil.px2dip(outMetrics.heightPixels))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    // The close icon records an event, reports cancel to the payment listener with
                    // the order number, then dismisses, which also runs the result check below.
                    MMKVUtils.saveEventData("app_pay_window_close");
                    PayListener mPayListener = AwSDK.mPayListener;
                    if (mPayListener != null) {
                        mPayListener.onCancel(payData.orderNum);
                    }
                    dismiss();
                })
                .build();
        payDialog.show();

        // Returning true for the back key swallows it, so back never closes the dialog on its own;
        // navigation goes through onBack.
        payDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        // Runs on every dismissal: it clears the saved H5 pay indent, then checks the stored pay
        // result through queryIndent.
        payDialog.setOnDismissListener(dialog -> {
            LogTool.d("H5PayDialog的onDestroy");
            MMKVUtils.saveH5PayIndent(null);
            queryIndent();
        });

        ProgressBar pb = payDialog.findViewById(ResourceUtil.getId(activity, "pb"));
        webView = payDialog.findViewById(ResourceUtil.getId(activity, "webView"));

        WebViewConfigPayUtil.setWebViewConfig(webView);

        // The page can call into H5JsPresent under the JavaScript name "awsdk".
        webView.addJavascriptInterface(new H5JsPresent(activity), "awsdk");

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (pb != null) {
                    // The bar hides when loading reaches 100 and shows for any lower progress.
                    pb.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
                    pb.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // urlText is bound before initData loads the page, so it is set by the time titles
                // arrive; empty titles keep the previous text.
                if (!Kits.Empty.check(title)) urlText.setText(title);
            }
        });

        // Both views close the whole dialog instead of going back in the page history.
        payDialog.findViewById(ResourceUtil.getId(activity, "return_view")).setOnClickListener(v -> payDialog.dismiss());
        payDialog.findViewById(ResourceUtil.getId(activity, "close_view")).setOnClickListener(v -> payDialog.dismiss());
        ImageView refreshView = payDialog.findViewById(ResourceUtil.getId(activity, "refresh_view"));
        refreshView.setOnClickListener(v -> {
            refreshView.post(() -> {
                // The spin animation is loaded on the first refresh and reused after that; the
                // reload itself starts right away.
                if (refreshAnim == null)
                    refreshAnim = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimId(activity, "aw_anim_refresh"));
                refreshView.startAnimation(refreshAnim);
            });
            if (webView != null) {
                webView.reload();
            }
        });

        urlText = payDialog.findViewById(ResourceUtil.getId(activity, "title_text"));

        LogTool.d("H5PayDialog-PayData: " + FastJsonUtils.toJson(localPayData));
        initData();
    }

    /**
     * Any exception is logged and swallowed, so the dismissal that triggered this still completes.
     */
    private void queryIndent() {
        try {
            PayData localPayData = MMKVUtils.getH5PayResult();
            if (localPayData != null) {
                if (!Kits.Empty.check(localPayData.getPayType())) {
                    // A generic "wechat" or "alipay" type is replaced with the first entry in
                    // Constants.PAY_TYPE_LIST containing "WEIXIN" or "ALI"; e.g. "wechat" with a
                    // list ["ALI_H5", "WEIXIN_QR"] becomes "WEIXIN_QR", and with no match the type
                    // stays as it was.
                    if (localPayData.getPayType().equals("wechat")) {
                        for (String wechatType : Constants.PAY_TYPE_LIST) {
                            if (wechatType.contains("WEIXIN")) {
                                localPayData.setPayType(wechatType);
                                break;
                            }
                        }
                    } else if (localPayData.getPayType().equals("alipay")) {
                        for (String alipayType : Constants.PAY_TYPE_LIST) {
                            if (alipayType.contains("ALI")) {
                                localPayData.setPayType(alipayType);
                                break;
                            }
                        }
                    }
                }
                // Opens the query dialog with its QR flag set when the resolved type contains
                // "QR", so "WEIXIN_QR" from the example passes true.
                new QueryPayIndentDialog().show(localPayData, true, localPayData.getPayType().contains("QR"));
            } else {
                // No stored result means the payment is reported as cancelled for the order passed
                // to show.
                if (this.localPayData != null) {
                    // 通知支付取消
                    AwSDKNotifier.payCancelListener(this.localPayData.orderNum);
                }
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    private void initData() {
        // An empty or null URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void onBack() {
        // Walks back through the page history first and closes the dialog only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            payDialog.dismiss();
        }
    }

    private void dismiss() {
        if (payDialog != null) payDialog.dismiss();
    }
}
