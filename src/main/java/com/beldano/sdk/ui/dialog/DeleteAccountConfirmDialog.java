/*
 * Last step of account deletion: a two-button confirmation that sends the delete request with the
 * name and ID number passed in. The back key is consumed, so the dialog can only be closed with
 * cancel or confirm.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ResourceUtil;

/**
 * description：注销账号最终确认弹窗. Confirming deletes the account; the request logs out on
 * success.
 */
public class DeleteAccountConfirmDialog {
    private BaseDialog deleteConfirmDialog;

    /**
     * name and idCard are the ones DeleteAccountCheckDialog has checked.
     */
    public void show(String name, String idCard) {
        // Uses the SDK's current activity, not one passed in by the caller.
        final Activity activity = AwSDK.mActivity;
        dismiss();
        deleteConfirmDialog = new BaseDialog.Builder(activity, "aw_dialog_delete_account_confirm", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 340 : 320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_cancel"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_confirm"), v -> {
                    // Drops a second quick tap, so the delete request is not sent twice.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // Closes before sending, so the dialog is gone whatever the request returns.
                    dismiss();
                    HttpClient.accountDelete(name, idCard);
                })
                .build();
        deleteConfirmDialog.show();
        // Returning true for KEYCODE_BACK consumes it. Other keys return false and get their
        // normal handling.
        deleteConfirmDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void dismiss() {
        if (deleteConfirmDialog != null) {
            deleteConfirmDialog.dismiss();
        }
    }
}
