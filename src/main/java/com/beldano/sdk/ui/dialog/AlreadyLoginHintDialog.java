/*
 * Shows the welcome strip, then, after a fixed delay on the main looper, closes it and finishes
 * the login unless the user switched account or logged out in the meantime. If the activity is
 * destroyed, the strip is skipped and the login finishes at once. isSwitch, set by the switch
 * button, is the only link between that click and the delayed task.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;

/**
 * "Welcome back" strip after a silent login with the saved token. It stays for
 * LoginPresent.DOWNTIME_ALREADY_LOGIN_HINT ms, then the login finishes as it does without a login
 * UI: float ball, then anti-addiction. Switching account in that time logs out instead.
 */
public class AlreadyLoginHintDialog {

    private BaseDialog alreadyLoginHintDialog;
    /**
     * Never reset, so once the switch button is pressed, this instance never finishes a login.
     */
    private boolean isSwitch;

    public void show(Activity activity) {
        dismiss();
        if (ContextUtil.isDestroy(activity)) {
            finishLogin();
            return;
        }
        alreadyLoginHintDialog = new BaseDialog.Builder(activity, "aw_dialog_already_login_hint", getClass().getName())
                .widthDp(320)
                .gravity(getGravity())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    isSwitch = true;
                    dismiss();
                    // The flag is set before logout, so the pending delayed task skips finishLogin
                    // whenever it fires.
                    HttpClient.logout(Constants.LogoutType.SWITCH_ACCOUNT);
                })
                .build();
        alreadyLoginHintDialog.show();

        LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
        TextView tvAccount = alreadyLoginHintDialog.findViewById(ResourceUtil.getId(activity, "tv_account"));
        if (user != null) {
            // The layout's text is the greeting; the account name follows it.
            tvAccount.setText(tvAccount.getText() + (Kits.Empty.check(user.show_account) ? user.account : user.show_account));
        }
        // The switch button does not remove this task. It still fires and relies on isSwitch and
        // LoginPresent.isLogged to do nothing.
        MainLooper.getInstance().postDelayed(() -> {
            dismiss();
            finishLogin();
        }, LoginPresent.DOWNTIME_ALREADY_LOGIN_HINT);
    }

    // Skipped after a switch or any logout in the meantime.
    private void finishLogin() {
        if (isSwitch || !LoginPresent.isLogged) {
            return;
        }
        FloatBallHelper.get().showFloatBall();
        AuthNamePresent.exeAntiAddiction();
    }

    // login_pop_show of the SDK config: "top" (default), "center" or "bottom".
    private static int getGravity() {
        String location = Constants.WELCOME_DIALOG_LOCATION;
        if ("center".equalsIgnoreCase(location)) return Gravity.CENTER;
        if ("bottom".equalsIgnoreCase(location)) return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Any other value, including null, falls through to top.
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    private void dismiss() {
        if (alreadyLoginHintDialog != null) alreadyLoginHintDialog.dismiss();
    }
}
