/*
 * Shows a blocking "network lost" prompt whose only button closes it once Kits.isNetConnected
 * reports a connection again. Otherwise the button toasts a failure hint. The static show() and
 * close() forward to one shared instance. checkShow() reuses the open prompt only when it is on
 * the current activity. Otherwise it builds a new one there.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * Process-wide network-loss prompt. The single static instance takes the current AwSDK.mActivity
 * each time the prompt is shown.
 */
public class NetworkHintDialog {

    /**
     * Created when the class loads, so the activity captured by the constructor may be stale or
     * null until checkShow replaces it.
     */
    private static final NetworkHintDialog networkHintDialog = new NetworkHintDialog();

    private Activity activity;
    private static volatile BaseDialog dialog;

    public NetworkHintDialog() {
        activity = AwSDK.mActivity;
    }

    public static void show() {
        networkHintDialog.checkShow();
    }

    public static void close() {
        networkHintDialog.dismiss();
    }

    private void checkShow() {
        // Returns early only when the prompt is already visible on the same activity. A switched
        // activity gets a freshly built prompt.
        if (dialog != null && dialog.isShowing() && activity == AwSDK.mActivity) return;
        activity = AwSDK.mActivity;
        if (activity == null || activity.isFinishing()) return;

        dialog = new BaseDialog.Builder(activity, "aw_dialog_network_hint", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), view -> {
                    // Rapid taps are ignored before the connectivity check runs.
                    if (ClickUtils.isFastClick()) return;
                    if (!Kits.isNetConnected(activity)) {
                        ToastUtil.toast(ResourceUtil.getString("aw_net_fail_hint"));
                    } else {
                        dismiss();
                    }
                })
                .build();
        dialog.show();
        // Back is swallowed, so the retry button or close() are the ways to dismiss it.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        ImageView ivLogo = dialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
