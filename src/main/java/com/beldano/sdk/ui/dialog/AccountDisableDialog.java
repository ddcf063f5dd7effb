/*
 * Shows a suspended-account dialog that cannot be closed with the back key, with the reason and,
 * when given, a duration. show builds a new instance each time. exeShow then closes the login
 * dialog, sets IS_SHOW, and builds the dialog on AwSDK.mActivity. Its buttons log out for a fresh
 * login, open a hint dialog with the phone value, or open customer service. Because each instance
 * is new, the dismiss() call at the start only clears IS_SHOW, since its dialog field is still
 * null.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;

public class AccountDisableDialog {
    /**
     * Volatile so other threads read the current value; it is true from exeShow until the dialog
     * is dismissed.
     */
    public static volatile boolean IS_SHOW = false;
    private BaseDialog dialog;
    private TextView tvTime;

    public static void show(String msg, String time, String phone) {
        new AccountDisableDialog().exeShow(msg, time, phone);
    }

    private void exeShow(String msg, String time, String phone) {
        dismiss();
        DialogManage.closeLoginDialog();

        IS_SHOW = true;
        Activity activity = AwSDK.mActivity;

        // Width is 360dp in landscape and 320dp in portrait.
        dialog = new BaseDialog.Builder(AwSDK.mActivity, "aw_dialog_account_disable", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 320) // 设置dialog宽度
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_exit"), v -> {
                    // Closes every managed dialog before logging out with the type that asks for a
                    // fresh login.
                    DialogManage.dismissAllDialog();
                    LoginPresent.handleLogout(Constants.LogoutType.NEED_RELOGIN);
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "iv_hint_msg"), v -> {
                    // The hint icon and the account-information view open the same hint dialog
                    // with the phone value.
                    ShowHintMsgDialog dialog = new ShowHintMsgDialog();
                    dialog.show(phone);
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "account_information"), v -> {
                    ShowHintMsgDialog dialog = new ShowHintMsgDialog();
                    dialog.show(phone);
                })
                .addViewOnclick(ResourceUtil.getId(AwSDK.mActivity, "tv_start_consult"), v -> {
                    // A configured web menu URL wins. Otherwise the service dialog opens only when
                    // enabled, and if neither applies the tap does nothing.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        ServiceDialog serviceDialog = new ServiceDialog();
                        serviceDialog.show(activity);
                    }
                })
                .build();

        dialog.show();

        // Returning true for KEYCODE_BACK consumes it, so back cannot close the dialog; other keys
        // pass through.
        dialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        dialog.setOnDismissListener(dialog -> IS_SHOW = false);

        TextView tvMsg = dialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_msg"));
        tvTime = dialog.findViewById(ResourceUtil.getId(AwSDK.mActivity, "tv_time"));

        if (!Kits.Empty.check(msg)) {
            // An empty msg leaves the layout's default text in place.
            tvMsg.setText("封停原因：" + msg);
        }

        // An empty time or "0" hides the line. Any other value is appended to the label text the
        // layout already gives tv_time.
        if (Kits.Empty.check(time) || time.equals("0")) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setText(tvTime.getText() + time);
        }
    }

    private void dismiss() {
        IS_SHOW = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
