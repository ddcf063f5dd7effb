/*
 * Blocking retry prompt, shown on the main looper when the SDK config request has failed. The
 * static IS_SHOW flag is set when a prompt is built and cleared by that prompt's dismiss listener,
 * so only one prompt exists at a time. Retry closes the prompt and asks SDKConfigPresent for the
 * config again. Exit closes it and kills the process and its task.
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
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * Blocking prompt when the SDK config could not be loaded: retry the request or leave the game.
 */
public class RegainSdkConfigDialog {

    // One prompt at a time: repeated failures while it is up add nothing.
    public static volatile boolean IS_SHOW = false;
    private BaseDialog regainDialog;

    public static void show() {
        MainLooper.getInstance().post(() -> new RegainSdkConfigDialog().exeShow());
    }

    private void exeShow() {
        Activity activity = AwSDK.mActivity;
        // Every exeShow runs as a main-looper post, one after another, so IS_SHOW is already true
        // when a second post checks it.
        if (IS_SHOW || ContextUtil.isDestroy(activity)) {
            return;
        }
        IS_SHOW = true;
        regainDialog = new BaseDialog.Builder(activity, "aw_dialog_regain_sdk_config", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_regain"), v -> {
                    // A fast double tap would send two config requests, so the second tap is
                    // dropped.
                    if (ClickUtils.isFastClick()) return;
                    // Dismissing fires the dismiss listener, which clears IS_SHOW, so if this
                    // retry fails too the prompt can show again.
                    dismiss();
                    // true: a success is confirmed with a toast.
                    SDKConfigPresent.getSdkConfig(true, null);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_exit"), v -> {
                    dismiss();
                    Kits.killProcessAndTask();
                })
                .build();
        regainDialog.show();
        regainDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        regainDialog.setOnDismissListener(dialog -> IS_SHOW = false);

        ImageView ivLogo = regainDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void dismiss() {
        if (regainDialog != null) regainDialog.dismiss();
    }
}
