/*
 * Shows a policy or agreement page in a WebView inside a dialog sized from the screen. The static
 * show() posts the work to MainLooper with a fresh instance. exeShow() then checks that the
 * activity and application are still alive and the URL is not empty before it builds, shows and
 * loads the page. The tv_agree button only closes the dialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DensityUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.WebViewConfigUtil;

/**
 * 协议页面
 */
public class AgreementDialog {
    private BaseDialog agreementDialog;


    public static void show(Activity activity, String url) {
        // Each call posts to MainLooper and uses a new instance, so the dialog field belongs to
        // that one call.
        MainLooper.getInstance().post(() -> new AgreementDialog().exeShow(activity, url));
    }

    private void exeShow(Activity activity, String url) {
        dismiss();

        // Gives up quietly if the activity or application is destroyed, since the dialog needs
        // both.
        if (ContextUtil.isDestroy(activity) || ContextUtil.isDestroy(AwSDK.mApplication)) {
            return;
        }

        if (Kits.Empty.check(url)) {
            ToastUtil.toast(ResourceUtil.getString("aw_url_empty"));
            return;
        }

        // Sizes come from the display size in pixels. Landscape uses two-thirds of the width and
        // the height minus 40 dp; portrait uses 320 dp wide and two-thirds of the height. On a
        // 1920x1080 landscape screen the width is 1920*2/3 = 1280 px.
        WindowManager wm = (WindowManager) AwSDK.mApplication.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        int dialogWidth;
        if (Constants.IS_LANDSCAPE) {
            dialogWidth = point.x * 2 / 3;
        } else {
            dialogWidth = DensityUtil.dp2px(320);
        }

        int dialogHeight;
        if (Constants.IS_LANDSCAPE) {
            //-头部+预留头部
            dialogHeight = point.y - DensityUtil.dp2px(40);
        } else {
            dialogHeight = point.y * 2 / 3;
        }
        agreementDialog = new BaseDialog.Builder(activity, "aw_dialog_agreement", this.getClass().getName())
                .width(dialogWidth)
                .height(dialogHeight)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_agree"), (v) -> {
                    dismiss();
                })
                .build();
        agreementDialog.show();

        ImageView ivLogo = agreementDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {//无logo资源
            ivLogo.setVisibility(View.GONE);
        } else {//有logo资源
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }

        WebView webView = agreementDialog.findViewById(ResourceUtil.getId(activity, "webView"));
        // The WebView is configured before loadUrl, so the settings apply to this page.
        WebViewConfigUtil.setWebViewConfig(webView);

        webView.loadUrl(url);
        LogTool.e("url:" + url);
    }

    private void dismiss() {
        if (agreementDialog != null) {
            agreementDialog.dismiss();
        }
    }
}
