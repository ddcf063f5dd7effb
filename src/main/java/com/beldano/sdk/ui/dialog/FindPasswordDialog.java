/*
 * Shows a two-step password reset dialog: step one takes an account and phone number and asks the
 * server for a reset code, and step two takes that code plus a new password typed twice and
 * submits the reset. The click handlers share the view fields, the isStepOne flag and two
 * SendVerifyCodeUtil helpers, and refreshLayout flips which step layout is visible. A successful
 * code request moves to step two only when it comes from the step-one confirm button. An optional
 * caller dialog is hidden while this one is open and shown again on back from step one or after a
 * successful reset.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * @Describe find Password dialog
*/
public class FindPasswordDialog {

    /**
     * View references are only filled in by showUI, so the handlers and refreshLayout must not run
     * before it.
     */
    private EditText etAccount, etPhone, etCodeNum, etNewPW, etAgainPW;
    private TextView tvConfirm1, tvConfirm2, tvTime;
    private ImageView ivBack, ivNewShow, ivAgainShow;
    private RelativeLayout rl_step1, rl_step2;
    private BaseDialog findPasswordDialog;
    /**
     * Starts on step one with both password fields masked; the two show flags flip on each tap of
     * their eye icons.
     */
    private boolean isStepOne = true, isNewShow, isAgainShow;
    private SendVerifyCodeUtil sendVerifyCodeUtil, sendVerifyCodeUtil2;
    /**
     * Switching an EditText between these two shared instances toggles between plain and masked
     * text.
     */
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();

    /**
     * 显示找回密码弹框
     * @param activity context
     */
    public void show(Activity activity) {
        // No caller dialog to restore and an empty account, so the account prefill is skipped.
        showUI(activity, null, "");
    }

    /**
     * 显示找回密码弹框
     * @param activity context
    */
    public void show(Activity activity, Dialog cancelDialog, String findAccount) {
        showUI(activity, cancelDialog, findAccount);
    }

    /**
     * 显示找回密码弹框
     * @param activity context
    */
    public void showUI(Activity activity, Dialog cancelDialog, String findAccount) {
        // Closes any dialog this instance opened before, so repeated calls do not stack dialogs.
        dismiss();
        // Dialog width in dp: 330 in portrait, 360 when Constants.IS_LANDSCAPE is set.
        int width = 330;
        if (Constants.IS_LANDSCAPE) {
            width = 360;
        }

        findPasswordDialog = new BaseDialog
                .Builder(activity, "aw_dialog_find_password", this.getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), view -> {
                    // On step one, back closes the flow and brings the caller back; on step two it
                    // only flips back to step one.
                    if (isStepOne) {
                        if (cancelDialog != null) cancelDialog.show();
                        dismiss();
                    } else {
                        refreshLayout();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm"), view -> confirmStep1(true))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), view -> confirmStep1(false))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_affirm2"), view -> confirmStep2(cancelDialog))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"), view -> {
                    // Flip first, then apply, so the first tap turns a masked field into plain
                    // text.
                    isNewShow = !isNewShow;
                    setShowModel(etNewPW, isNewShow, ivNewShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"), view -> {
                    isAgainShow = !isAgainShow;
                    setShowModel(etAgainPW, isAgainShow, ivAgainShow);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_question"),view -> {
                    // The tap is recorded locally, then support opens as a web page when a URL is
                    // configured, else as ServiceDialog if that is enabled, else nothing opens.
                    clickReport("app_click_contactService");
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else {
                        if (Constants.IS_SHOW_SERVICE_DIALOG) new ServiceDialog().show(activity);
                    }
                })
                .build();
        findPasswordDialog.show();
        // The caller is hidden for as long as this dialog is open.
        if (cancelDialog != null) cancelDialog.dismiss();
        ivBack = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_back"));
        rl_step1 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "rl_find_password_step1"));
        etAccount = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_account"));
        etPhone = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        tvConfirm1 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_affirm"));
        rl_step2 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "rl_find_password_step2"));
        etCodeNum = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        ivNewShow = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etNewPW = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        tvConfirm2 = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_affirm2"));
        tvTime = findPasswordDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));

        // Both new-password fields start masked, matching the false show flags.
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);

        // One helper is bound to the step-one confirm button and the other to the step-two send
        // text, and both are started after a code is sent.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvConfirm1);
        sendVerifyCodeUtil2 = new SendVerifyCodeUtil(tvTime);

        findPasswordDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Prefills the account passed in by the caller, if any; the same prefill also runs
                // directly at the end of showUI.
                if (!Kits.Empty.check(findAccount)) etAccount.setText(findAccount);
            }
        });


        if (!Kits.Empty.check(findAccount)) etAccount.setText(findAccount);
    }

    /**
    * description 设置密码是否可以文本
    * @param editText
    * @param isShowPW
    */
    private void setShowModel(EditText editText, boolean isShowPW, ImageView imageView) {
        // Null checks let this run even if the views were not found in the layout.
        if (editText != null) {
            editText.setTransformationMethod(isShowPW ? showMethod : hintMethod);
            // Moves the cursor back to the end of the typed text after the transformation method
            // is swapped.
            editText.setSelection(editText.getText().length());
        }
        if (imageView != null) {
            // The icon follows the state: the show icon for plain text, the hint icon for masked
            // text.
            imageView.setImageResource(ResourceUtil.getDrawableId(AwSDK.mActivity, isShowPW ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
        }
    }

    /**
     * Does nothing before the first showUI call.
     */
    private void dismiss() {
        if (findPasswordDialog != null) findPasswordDialog.dismiss();
    }

    /**
     * isRefresh is true from the step-one confirm button, which should advance to step two, and
     * false from the resend text, which should stay on step two.
     */
    private void confirmStep1(boolean isRefresh) {
        String account = etAccount.getText().toString();
        String phone = etPhone.getText().toString();
        // An empty account shows a toast; an invalid phone returns without a toast of its own, and
        // no request is sent.
        if (Kits.Empty.check(account)) {
            ToastUtil.toast("请输入正确的账号");
            return;
        } else if (!Kits.checkPhone(phone)) {
            return;
        }
        if (!Kits.Empty.check(account) && Kits.checkPhone(phone)) {
            HttpClient.getResetPassWordCode(AwSDK.mActivity, account, phone, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult baseHttpResult) {
                    super.onNext(baseHttpResult);
                    // Since refreshLayout toggles, only the confirm path flips the step; a resend
                    // would otherwise send the user back to step one.
                    if (isRefresh) refreshLayout();
                    // Both helpers are started with their button labels once the server accepts
                    // the request.
                    sendVerifyCodeUtil.send("", "确认");
                    sendVerifyCodeUtil2.send("", "重新发送");
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }

                @Override
                protected void onFail(NetError error) {
                    super.onFail(error);
                }
            });
        }
    }

    /**
     * cancelDialog is the caller to bring back once the reset succeeds.
     */
    private void confirmStep2(Dialog cancelDialog) {
        String verifyCode = etCodeNum.getText().toString();
        String newPassword = etNewPW.getText().toString();
        String againPassword = etAgainPW.getText().toString();
        String phone = etPhone.getText().toString();
        String account = etAccount.getText().toString();
        // Both passwords and the code must pass their format checks first; on failure it returns
        // without any request.
        if (!Kits.checkPW(newPassword) || !Kits.checkPW(againPassword) || !Kits.checkVerifyCode(verifyCode)) {
            return;
        }
        // The two entries must match exactly; otherwise a toast is shown and nothing is sent.
        if (!newPassword.equals(againPassword)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        // Sends the account and phone from step one together with the code and both password
        // entries.
        HttpClient.resetPassWord(AwSDK.mActivity, account, phone, verifyCode, newPassword, againPassword, new BaseHttpListener<BaseHttpResult>() {
            @Override
            public void onNext(BaseHttpResult baseHttpResult) {
                super.onNext(baseHttpResult);
                // After a successful reset, the saved login of the reset account is deleted.
                MMKVUtils.deleteUserInfo(account);
                ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                // The caller is shown again before this dialog closes, so the user returns to
                // where the flow started.
                if (cancelDialog != null) {
                    cancelDialog.show();
                }
                dismiss();
            }

            @Override
            protected void onFail(NetError error) {
                // On failure the dialog stays open so the user can correct the input.
                super.onFail(error);
            }
        });
    }


    /**
     * Toggles rather than sets, so each call switches to the other step; the null checks cover
     * calls made before the views are bound.
     */
    private void refreshLayout() {
        isStepOne = !isStepOne;
        if (rl_step1 != null) rl_step1.setVisibility(isStepOne ? View.VISIBLE : View.GONE);
        if (rl_step2 != null) rl_step2.setVisibility(isStepOne ? View.GONE : View.VISIBLE);
    }

    /**
     * Records the event name with the device MAC in local storage through MMKVUtils.
     */
    private void clickReport(String event) {
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = event;
        eventsBean.properties.put("mac", DeviceUtil.getMac());
        MMKVUtils.saveEventData(eventsBean);
    }
}
