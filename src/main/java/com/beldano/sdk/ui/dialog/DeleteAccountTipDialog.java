/*
 * First step of account deletion: a notice with cancel and continue, where continue replaces the
 * notice with a new DeleteAccountCheckDialog. The back key is consumed, so the user has to pick
 * one of the buttons.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.util.ResourceUtil;

/**
 * description：注销账号须知弹窗. Going on leads to the name + ID check of DeleteAccountCheckDialog.
 */
public class DeleteAccountTipDialog {
    private BaseDialog deleteTipDialog;

    public void show() {
        final Activity activity = AwSDK.mActivity;
        dismiss();
        deleteTipDialog = new BaseDialog.Builder(activity, "aw_dialog_delete_account_tip", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 340 : 320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    // Closed first, so the notice and the check dialog are never both up.
                    dismiss();
                    new DeleteAccountCheckDialog().show();
                })
                .build();
        deleteTipDialog.show();
        // True for the back key means the key is consumed and the notice stays.
        deleteTipDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (deleteTipDialog != null) {
            deleteTipDialog.dismiss();
        }
    }
}
