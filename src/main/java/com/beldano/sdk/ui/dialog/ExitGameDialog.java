/*
 * Shows an exit confirmation with an optional logo: cancel closes it and calls onCancel, confirm
 * closes it, calls onSuccess and then ends the process through Kits.killProcessAndTask. The back
 * key is consumed, so one of the two buttons must be used.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

/**
 * description：退出游戏弹窗
 */
public class ExitGameDialog {
    private BaseDialog exitGameDialog;

    public void show(final Activity activity, ExitListener listener) {
        dismiss();
        exitGameDialog = new BaseDialog.Builder(activity, "aw_dialog_exit_game", getClass().getName())
                .widthDp(300)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    // Runs after the listener returns, so onSuccess completes before the process
                    // is ended.
                    Kits.killProcessAndTask();
                })
                .build();
        exitGameDialog.show();
        exitGameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        ImageView ivLogo = exitGameDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // An empty Constants.LOGO_RES hides the logo; otherwise the name is resolved as a drawable
        // resource.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
    }

    private void dismiss() {
        if (exitGameDialog != null) {
            exitGameDialog.dismiss();
        }
    }
}
