/*
 * Shows a login dialog where a user signs in with a phone number and either an SMS verification
 * code or a password. show builds the dialog and registers its click handlers, then looks up the
 * views those handlers read. It opens in verification-code mode. The selected state of the two tab
 * buttons, set only through selectLoginType, decides which login path the login button takes.
 * sendVerify requests a code and starts the send-button countdown only after the server replies.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

public class PhoneLoginDialog {

    private Button btVerifyLogin;
    private Button btPdLogin;
    private EditText etPhone;
    private EditText etVerify;
    private EditText etPw;
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    private BaseDialog phoneLoginDialog;
    private boolean isShow;//密码是否明文显示
    private ImageView ivShow;
    /**
     * Shared instances that the eye icon swaps on the password field: this one shows plain text,
     * hintMethod masks it.
     */
    private final HideReturnsTransformationMethod showMethod =
            HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod =
            PasswordTransformationMethod.getInstance();
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlPwLayout;

    public void show(Activity activity) {
        // Closes any dialog still open from an earlier call, so the fields below always point at
        // the views of the one dialog on screen.
        dismiss();
        // The handlers below read fields that are only assigned after show(). This works because
        // no click can arrive before the dialog is shown.
        phoneLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_phone_login", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    dismiss();

                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> {
                    sendVerify(activity);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> {
                    String account = etPhone.getText().toString();
                    if (!Kits.checkPhone(account)) {
                        return;
                    }
                    // The selected flag is the mode switch: verification mode when this button is
                    // selected, password mode otherwise.
                    if (btVerifyLogin.isSelected()) {
                        // 验证码登录
                        String verifyCode = etVerify.getText().toString();
                        if (!Kits.checkVerifyCode(verifyCode)) {
                            return;
                        }
                        // The fast-click check comes after input validation, so it only throttles
                        // taps whose input has already passed the checks.
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Verification-code login sends no password, only the phone and code,
                        // tagged "LOGIN_PHONE".
                        LoginRegisterPresent.login(null,
                                null, account,
                                verifyCode,
                                "LOGIN_PHONE");
                    } else {
                        String pd = etPw.getText().toString();
                        if (!Kits.checkPW(pd)) {
                            return;
                        }
                        if (ClickUtils.isFastClick()) {
                            LogTool.e("登录防爆点击");
                            return;
                        }
                        // Password login never sends the raw password, only its MD5 hash, and
                        // sends a null code, tagged "LOGIN_PHONE_PWD".
                        LoginRegisterPresent.login(null,
                                MD5Util.md5Encode(pd),
                                account, null,
                                "LOGIN_PHONE_PWD");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_verify_login"), v -> {
                    // Tapping the tab that is already active does nothing, so the layout is not
                    // re-applied.
                    if (btVerifyLogin.isSelected()) {
                        return;
                    }
                    selectLoginType(activity, true, "aw_theme_color",
                            false, "aw_color_5d5d5d", View.VISIBLE,
                            View.GONE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "bt_pd_login"), v -> {
                    if (btPdLogin.isSelected()) {
                        return;
                    }
                    selectLoginType(activity, false, "aw_color_5d5d5d",
                            true, "aw_theme_color", View.GONE,
                            View.VISIBLE);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> {
                    // Flips between plain and masked text, then swaps the eye icon to match.
                    isShow = !isShow;
                    etPw.setTransformationMethod(isShow ? showMethod : hintMethod);
                    // Changing the transformation method can move the cursor, so it is put back at
                    // the end of the text.
                    etPw.setSelection(etPw.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity,
                            isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .build();
        phoneLoginDialog.show();
        // Views are found only after show(), because the dialog's content view exists from then
        // on.
        etPhone = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);
        ivShow = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        etPw = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        // The password starts masked whatever value isShow holds from an earlier show.
        etPw.setTransformationMethod(hintMethod);
        btVerifyLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_verify_login"));
        btPdLogin = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "bt_pd_login"));
        rlVerifyLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_verify_layout"));
        rlPwLayout = phoneLoginDialog.findViewById(ResourceUtil.getId(activity, "rl_pw_layout"));
        // Opens in verification-code mode: its tab is selected and in the theme colour, the code
        // row is visible and the password row is gone.
        selectLoginType(activity, true, "aw_theme_color", false,
                "aw_color_5d5d5d", View.VISIBLE, View.GONE);
    }

    /**
     * Applies one login mode to both tabs and both input rows. Colours are given as resource names
     * and resolved at call time. Callers pass opposite selected flags and visibilities, for
     * example true/false with VISIBLE/GONE for code mode, so that exactly one mode is active.
     */
    public void selectLoginType(Activity activity, boolean verifySelected,
                                String verifyLoginColor,
                                boolean pdSelected,
                                String pdLoginColor,
                                int visibleVerifyLayout,
                                int visiblePwLayout) {
        btVerifyLogin.setSelected(verifySelected);
        btVerifyLogin.setTextColor(ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, verifyLoginColor)));
        btPdLogin.setSelected(pdSelected);
        btPdLogin.setTextColor(ContextCompat.getColor(activity,
                ResourceUtil.getColorId(activity, pdLoginColor)));
        rlVerifyLayout.setVisibility(visibleVerifyLayout);
        rlPwLayout.setVisibility(visiblePwLayout);
    }

    /**
     * Checks the phone number, then requests a code for the "login" scene. An invalid number stops
     * it before any request.
     */
    private void sendVerify(Activity activity) {
        String phone = etPhone.getText().toString();
        if (!Kits.checkPhone(phone)) {
            return;
        }
        HttpClient.sendVerifyCodePhoneRegister(activity, phone, "login", new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult value) {
                super.onNext(value);
                // The countdown starts only on a successful reply, so a failed request leaves the
                // send button usable.
                sendVerifyCodeUtil.send();
                ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
            }
        });

    }

    private void dismiss() {
        // Null before the first show(), so the dismiss paths in show and on the back icon are
        // no-ops then.
        if (phoneLoginDialog != null) {
            phoneLoginDialog.dismiss();
        }
    }
}
