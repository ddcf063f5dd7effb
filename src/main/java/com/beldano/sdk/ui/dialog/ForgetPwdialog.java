/*
 * Shows a password-reset dialog for a user who already has a bound phone number. show() posts to
 * the main looper, exeShow() reads the saved user info, builds the dialog and caches its views,
 * and the click handlers then drive the flow. The send button asks the server for a verification
 * code and starts the countdown helper only on success. The change button validates the code and
 * both password fields before submitting. A successful reset stores the returned user info, closes
 * this dialog and the password-change dialog, and reloads the float ball web view.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

/**
 * Description: 忘记密码dialog
 */
public class ForgetPwdialog {

    /**
     * Captured when the instance is created, so the dialog uses whichever activity the SDK holds
     * at that moment.
     */
    private final Activity activity = AwSDK.mActivity;
    private BaseDialog forgetPwdialog;
    private final HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
    private final TransformationMethod hintMethod = PasswordTransformationMethod.getInstance();
    /**
     * isNewShow and isAgainShow track whether each password field currently shows plain text; they
     * start false to match the masked state set in exeShow().
     */
    private boolean isNewShow, isAgainShow, isBindPhone;
    private EditText etNewPW, etAgainPW, etPhone, etVerifyCode;
    private ImageView ivNewShow, ivAgainShow;
    private SendVerifyCodeUtil sendVerifyCodeUtil;

    /**
     * 静态对外接口，用来显示dialog
     */
    public static void show() {
        // Construction and showing are posted to the main looper because they touch views, so
        // show() can be called from any thread.
        MainLooper.getInstance().post(() ->
                new ForgetPwdialog()
                        .exeShow()
        );
    }

    private void exeShow() {
        dismiss(false);
        LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
        // Without a bound phone the reset cannot proceed, so the user gets a toast and no dialog
        // is built.
        if (dataBean == null || Kits.Empty.check(dataBean.bind_phone)) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_bind_phone"));
            return;
        }
        // Because of the early return above, this is true whenever execution reaches here, and the
        // visibility choices below follow from it.
        isBindPhone = !Kits.Empty.check(dataBean.bind_phone);
        // Each eye icon flips its flag inline and passes the new value to setShowModel, which
        // keeps the flag and the field's mode in step; the back icon closes only this dialog.
        forgetPwdialog = new BaseDialog.Builder(activity, "aw_dialog_forget_pw", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> dismiss(false))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_new_show"),
                        v -> setShowModel(etNewPW, isNewShow = !isNewShow, ivNewShow))
                .addViewOnclick(ResourceUtil.getId(activity, "iv_again_show"),
                        v -> setShowModel(etAgainPW, isAgainShow = !isAgainShow, ivAgainShow))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_alter"), v -> alterPw())
                .build();
        forgetPwdialog.show();

        // Views are looked up after show() and kept in fields for the click handlers to read
        // later.
        ivNewShow = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "iv_new_show"));
        ivAgainShow = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "iv_again_show"));
        etNewPW = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_new_pw"));
        etAgainPW = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_again_pw"));
        // Both password fields start masked, matching the false flags.
        etNewPW.setTransformationMethod(hintMethod);
        etAgainPW.setTransformationMethod(hintMethod);
        etPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "et_verify"));

        TextView tvHint = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
        LinearLayout llMyPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "ll_my_phone"));
        TextView tvMyPhone = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_my_phone"));
        // With a bound phone, the hint and the free phone input are hidden and the masked bound
        // number is shown instead.
        tvHint.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        llMyPhone.setVisibility(isBindPhone ? View.VISIBLE : View.GONE);
        // Keeps the first three and last four digits of an 11-digit run, e.g. 12345678901 becomes
        // 123****8901; a string with no such run is left unchanged.
        dataBean.bind_phone = dataBean.bind_phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        tvMyPhone.setText(dataBean.bind_phone);
        etPhone.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);

        TextView tvSend = forgetPwdialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // The helper wraps the send button, and its send() is called only after the server accepts
        // a request.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);
    }

    /**
     * Switches between plain and masked text and the matching icon; the null checks let it run
     * even if a view lookup failed.
     */
    private void setShowModel(EditText editText, boolean isShow, ImageView imageView) {
        if (editText != null) {
            editText.setTransformationMethod(isShow ? showMethod : hintMethod);
            //切换显示模式后把光标移到末尾
            editText.setSelection(editText.getText().length());
        }
        if (imageView != null) imageView.setImageResource(ResourceUtil.getDrawableId(activity,
                isShow ? "aw_icon_pw_show" : "aw_icon_pw_hint"));
    }

    private void sendVerify() {
        String sPhone = etPhone.getText().toString();
        // The typed phone is passed along with isBindPhone, and HttpClient receives both.
        HttpClient.sendVerifyCodeFindPwd(activity, isBindPhone, sPhone,
                "forgetPwd", new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult s) {
                        super.onNext(s);
                        // The countdown and toast run only in onNext, so a failed request does not
                        // start the countdown.
                        sendVerifyCodeUtil.send();
                        ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                    }
                });
    }

    private void alterPw() {
        String sPhone = etPhone.getText().toString();
        String sCode = etVerifyCode.getText().toString();
        String sNewPW = etNewPW.getText().toString();
        String sAgainPW = etAgainPW.getText().toString();
        // Any failing check stops the submit; the code and both passwords must pass their Kits
        // checks before the equality test.
        if (!Kits.checkVerifyCode(sCode) || !Kits.checkPW(sNewPW) || !Kits.checkPW(sAgainPW)) {
            return;
        }
        // Because the format checks run first, the mismatch toast appears only for two well-formed
        // passwords.
        if (!sNewPW.equals(sAgainPW)) {
            ToastUtil.toast(ResourceUtil.getString("aw_pw_disagree_hint"));
            return;
        }
        // sAgainPW is sent, and at this point it equals sNewPW.
        HttpClient.forgetPwd(activity, isBindPhone, sPhone, sAgainPW, sCode,
                new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean loginResultBean) {
                        super.onNext(loginResultBean);
                        // The response's user data replaces the stored user info before the
                        // dialogs close.
                        MMKVUtils.saveUserInfo(loginResultBean.data);
                        ToastUtil.toast(ResourceUtil.getString("aw_alter_pw_success"));
                        // Passing true also closes the password-change dialog by its class name,
                        // so both dialogs go away.
                        dismiss(true);

                        // Reloads the float ball web view after the stored user info has been
                        // replaced.
                        FloatBallHelper.get().webViewReLoad();
                    }
                });
    }

    /**
     * false closes only this dialog; true also asks DialogManage to close the dialog registered
     * under AlterPWDialog's class name.
     */
    private void dismiss(boolean isWipeInput) {
        if (isWipeInput) DialogManage.dismissDialog(AlterPWDialog.class.getName());
        if (forgetPwdialog != null) forgetPwdialog.dismiss();
    }
}
