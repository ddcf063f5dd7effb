/*
 * Builds the account login dialog, fills its fields, and sends login or register requests through
 * LoginRegisterPresent once the agreement box is ticked and the inputs pass their checks. Four
 * public show overloads lead to one private show. It closes any earlier dialog from this object,
 * wires every button, shows the dialog, then looks up the views that the click lambdas read later.
 * State is kept per instance, except isReport, which is static and shared by all instances. Five
 * quick taps on the logo or the log label toggle the SDK debug log.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.ui.present.PhoneOneKeyLoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * Account + password login (and registration with the same two fields). Password and account
 * recovery open from here and come back to this dialog.
 */
public class AccountLoginDialog {

    /**
     * Static, so it is shared across instances. It is true once the agreement click has been
     * reported or the agreement was already accepted, and every show reloads it from MMKV.
     */
    private static boolean isReport;
    private BaseDialog accountLoginDialog;
    private EditText etAccount;
    private EditText etPw;
    private ImageView ivShow;
    private ImageView ivSelect;
    private boolean isShowPw;
    /**
     * count and startMillis track the taps inside openLog's three-second window.
     */
    private int count = 0;
    private long startMillis = 0;
    /**
     * Framework singletons; swapping the password field between the two reveals or masks the text.
     */
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();

    public void show(Activity activity) {
        show(activity, null, "", false);
    }

    public void show(Activity activity, Dialog preDialog) {
        show(activity, preDialog, "", false);
    }

    public void show(Activity activity, Dialog preDialog, String account) {
        show(activity, preDialog, account, false);
    }

    public void show(Activity activity, boolean isOneKey) {
        show(activity, null, "", isOneKey);
    }

    /**
     * preDialog is hidden once this dialog is up and shown again by back. In one-key mode back
     * returns to the one-key page instead. Without either, back only closes this dialog and
     * uncovers the one that opened it.
     */
    private void show(Activity activity, Dialog preDialog, String account, boolean isOneKey) {
        // A second show on the same object first closes the dialog it built before.
        dismiss();
        accountLoginDialog = new BaseDialog.Builder(activity, "aw_dialog_account_login", getClass().getName())
                .widthDp(Constants.IS_LANDSCAPE ? 360 : 330)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    // In one-key mode, back restarts the one-key flow through
                    // PhoneOneKeyLoginPresent instead of showing a previous dialog.
                    if (isOneKey) {
                        new PhoneOneKeyLoginPresent().showLoadingDialog(5000);
                    } else if (preDialog != null) {
                        preDialog.show();
                    }
                    dismiss();
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> submit(true))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_register"), v -> submit(false))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_show"), v -> {
                    isShowPw = !isShowPw;
                    etPw.setTransformationMethod(isShowPw ? showMethod : hintMethod);
                    // Puts the cursor back at the end after the transformation changes, so typing
                    // continues after the last character.
                    etPw.setSelection(etPw.getText().length());
                    ivShow.setImageResource(ResourceUtil.getDrawableId(activity, isShowPw ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_pw"),
                        v -> new FindPasswordDialog().show(activity, accountLoginDialog, etAccount.getText().toString()))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_forget_account"),
                        v -> new ForgetAccountDialog().show(activity, accountLoginDialog))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_select"), v -> {
                    if (ivSelect != null) {
                        ivSelect.setSelected(!ivSelect.isSelected());
                        // The choice is saved in MMKV, so the next show starts with the box in the
                        // same state.
                        MMKVUtils.setCheckAgreeAgreement(ivSelect.isSelected());
                    }
                    // The privacy-agree click is recorded at most once while isReport stays true.
                    // Because show reloads the flag from MMKV, a user who had already agreed does
                    // not trigger it.
                    if (!isReport) {
                        isReport = true;
                        clickReport("app_click_agree_agreement_privacy");
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_service_agreement"), v -> AgreementDialog.show(activity, Constants.AGREEMENT_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_privacy"), v -> AgreementDialog.show(activity, Constants.PRIVACY_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_child_privacy"), v -> AgreementDialog.show(activity, Constants.CHILDREN_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_three_share"), v -> AgreementDialog.show(activity, Constants.THREE_SHARE_URL))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_log"), v -> openLog())
                .addViewOnclick(ResourceUtil.getId(activity, "iv_logo"), v -> openLog())
                .build();
        // The new dialog is shown before preDialog is dismissed, so there is no moment with
        // neither on screen.
        accountLoginDialog.show();
        if (preDialog != null) {
            preDialog.dismiss();
        }
        // Navigation goes only through iv_back.
        accountLoginDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        isReport = MMKVUtils.isCheckAgreeAgreemen();

        ImageView ivLogo = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_logo"));
        // With no logo resource configured the logo is hidden, which also removes it as a tap
        // target for openLog.
        if (Kits.Empty.check(Constants.LOGO_RES)) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setImageDrawable(ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, Constants.LOGO_RES)));
        }
        ivSelect = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_select"));
        // Without the policy setting, the box keeps the state set in the layout.
        if (Constants.IS_AGREE_POLICY) {
            ivSelect.setSelected(MMKVUtils.isCheckAgreeAgreemen());
        }
        etAccount = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPw = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "et_pw"));
        ivShow = accountLoginDialog.findViewById(ResourceUtil.getId(activity, "iv_show"));
        // Starts masked, which matches isShowPw being false on a fresh object.
        etPw.setTransformationMethod(hintMethod);
        if (!Kits.Empty.check(account)) {
            etAccount.setText(account);
        }
    }

    /**
     * Login and registration send the account and the MD5 of the password.
     */
    private void submit(boolean isLogin) {
        // The agreement tick is checked before the account and password, so an unticked box only
        // ever shows the agreement toast.
        if (ivSelect != null && !ivSelect.isSelected()) {
            ToastUtil.toast(ResourceUtil.getString("aw_read_agree_agreement"));
            return;
        }
        String account = etAccount.getText().toString().trim();
        String pw = etPw.getText().toString();
        if (Kits.Empty.check(account)) {
            ToastUtil.toast("请输入正确的账号");
            return;
        }
        // A rejected password returns here with no toast of its own.
        if (!Kits.checkPW(pw)) {
            return;
        }
        // Checked after validation, so only a submit that would really send can be dropped as a
        // repeat click.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }
        // The first-agree event is recorded only on the first valid submit; agreeAgreementReport
        // then clears the MMKV flag so it is not recorded again.
        agreeAgreementReport();
        if (isLogin) {
            clickReport("app_login_account_confirm");
            // Both calls use the login type LOGIN_USER and pass null for the two middle arguments.
            LoginRegisterPresent.login(account, MD5Util.md5Encode(pw), null, null, "LOGIN_USER");
        } else {
            LoginRegisterPresent.register(account, MD5Util.md5Encode(pw), null, null, "LOGIN_USER", false);
        }
    }

    // 3秒内连续点击5次切换日志开关
    private void openLog() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: taps at 0, 500, 1000, 1500 and 2000 ms reach count 5 and toggle the log. A tap
        // more than 3000 ms after the first tap of a window starts over at count 1, because the
        // window is measured from that first tap.
        if (startMillis == 0 || currentTimeMillis - startMillis > 3000) {
            startMillis = currentTimeMillis;
            count = 1;
        } else {
            count++;
        }
        if (count == 5) {
            LogTool.isDebug = !LogTool.isDebug;
            Log.d(LogTool.TAG_PUBLIC, LogTool.isDebug ? "打开日志" : "关闭日志");
            // Both values are reset, so the next tap begins a new window instead of counting as a
            // sixth.
            count = 0;
            startMillis = 0;
        }
    }

    private void clickReport(String event) {
        EventData.EventsBean eventBean = new EventData.EventsBean();
        eventBean.event = event;
        // Each event carries the device MAC and is queued in MMKV through saveEventData rather
        // than sent from here.
        eventBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventBean);
    }

    private void agreeAgreementReport() {
        if (MMKVUtils.needAgreeAgreementReport()) {
            MMKVUtils.setNoNeedAgreeAgreementReport();
            clickReport("app_agreement_first_agree");
        }
    }

    public void dismiss() {
        // Does nothing before the first show. Dismissing also takes the dialog out of
        // DialogManage.
        if (accountLoginDialog != null) accountLoginDialog.dismiss();
    }
}
