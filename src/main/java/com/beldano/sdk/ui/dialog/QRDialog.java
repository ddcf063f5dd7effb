/*
 * Shows a QR code image for a WeChat or Alipay payment on the main looper and waits for the user.
 * Confirm closes the dialog and hands payData to a new QueryPayIndentDialog. Close records an
 * event, closes the dialog and, for orders that are not coin top-ups, reports a cancel with the
 * order number. The title string is chosen from payType, and Glide loads the image from the url
 * given.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.bumptech.glide.Glide;

/**
 * QR-code payment: shows the code to scan with WeChat or Alipay. "Paid" queries the order (which
 * reports the result); closing cancels. A pay result elsewhere closes it through DialogManage.
 */
public class QRDialog {

    private BaseDialog qrDialog;

    /**
     * payType is PAY_QR_WEIXIN or PAY_QR_ALIPAY; payData already holds the SDK order number.
     */
    public static void showQr(String qrImgUrl, String payType, PayData payData) {
        // Posted to the main looper; each call builds a new instance.
        MainLooper.getInstance().post(() -> new QRDialog().exeShow(qrImgUrl, payType, payData));
    }

    private void exeShow(String qrImgUrl, String payType, PayData payData) {
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            return;
        }
        // The order query and its reports read the pay type from payData.
        payData.setPayType(payType);
        qrDialog = new BaseDialog.Builder(activity, "aw_dialog_qr_pay", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    dismiss();
                    new QueryPayIndentDialog().queryPayIndent(payData, true, false, true);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> {
                    // Recorded on every close, coin top-ups included, and before the dialog goes.
                    MMKVUtils.saveEventData("app_pay_window_close");
                    dismiss();
                    // A coin top-up is the SDK's own order; the game hears only of its goods.
                    if (!payData.isCoin()) {
                        AwSDKNotifier.payCancelListener(payData.orderNum);
                    }
                })
                .build();
        qrDialog.show();
        // Back is consumed, so leaving takes the close button, which always records the close
        // event.
        qrDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        TextView tvTitle = qrDialog.findViewById(ResourceUtil.getId(activity, "tv_title"));
        // Any payType other than PAY_QR_WEIXIN gets the Alipay title, unexpected values included.
        tvTitle.setText(ResourceUtil.getString("PAY_QR_WEIXIN".equals(payType) ? "aw_qr_pay_wechat" : "aw_qr_pay_alipay"));
        ImageView ivQr = qrDialog.findViewById(ResourceUtil.getId(activity, "iv_qr"));
        // Glide loads the image asynchronously and ties the request to the activity's lifecycle.
        Glide.with(activity).load(qrImgUrl).into(ivQr);
    }

    private void dismiss() {
        if (qrDialog != null) qrDialog.dismiss();
    }
}
