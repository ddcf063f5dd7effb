/*
 * Shows a phone-binding dialog on the SDK's current activity: the user types a number, requests a
 * verification code, then submits both to bind the number. show builds a new dialog each time and
 * wires the send and bind buttons to sendVerify and bindPhone, which read the same two input
 * fields and share one countdown helper on the send button. In first-bind mode the close icon is
 * hidden, the back key is consumed, and binding goes through a combined bind-and-login call with
 * the token given to show. The static hintBindPhone decides from cached user info and the static
 * isShow and regAfterDay values whether to open a reminder.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.present.LoginRegisterPresent;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.Date;

/**
 * description：绑定手机弹窗
 */
public class BindPhoneDialog {

    /**
     * Taken from AwSDK.mActivity once, at construction, so each instance keeps the activity that
     * was current when it was created.
     */
    private final Activity activity;
    private BaseDialog bindPhoneDialog;
    private EditText etPhone;
    private EditText etVerifyCode;
    private SendVerifyCodeUtil sendVerifyCodeUtil;

    /**
     * Static gate for hintBindPhone; while false, hintBindPhone returns at once and no reminder is
     * shown.
     */
    public static boolean isShow;
    /**
     * Minimum number of whole days since the user's first game registration before hintBindPhone
     * prompts; left at 0, it also allows the prompt on the registration day itself.
     */
    public static int regAfterDay;

    public BindPhoneDialog() {
        this.activity = AwSDK.mActivity;
    }

    /**
     * Reminder entry: not first-bind, so the close icon and back key keep working and the normal
     * bind call is used with the stored token.
     */
    public void show() {
        show(false, null);
    }

    public void show(boolean isFirstBind, String token) {
        // Closes any dialog this instance already showed before the field is replaced, so repeated
        // calls don't stack windows.
        dismiss();
        MMKVUtils.saveEventData("app_show_bind_phone");
        bindPhoneDialog = new BaseDialog.Builder(activity, "aw_dialog_bind_phone", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_close"), v -> dismiss())
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> {
                    sendVerify(isFirstBind);
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_bind"), v -> {
                    bindPhone(activity, isFirstBind, token);
                })
                .build();
        bindPhoneDialog.show();
        etPhone = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerifyCode = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_verify"));
        TextView tvSend = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        // One countdown helper is bound to the send button; sendVerify starts it only after the
        // server accepts the code request.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvSend);

        if (isFirstBind) {
            TextView tvHint = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_hint"));
            tvHint.setText(ResourceUtil.getString("aw_first_bind_phone_hint"));
            ImageView ivClose = bindPhoneDialog.findViewById(ResourceUtil.getId(activity, "iv_close"));
            ivClose.setVisibility(View.INVISIBLE);
            // Returning true for the back key consumes it, so in first-bind mode the back key
            // can't close the dialog.
            bindPhoneDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    /**
     * Every check must pass in order: isShow is true, a cached user exists with is_bind_mobile
     * other than 1, the login type is one of the two listed, the stored last-enter time is not
     * today, and enough days have passed since registration.
     */
    public static void hintBindPhone() {
        if (!isShow) return;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null && userInfo.is_bind_mobile != 1) {
            String loginType = userInfo.type;
            if (loginType.equals("LOGIN_WEIXIN") || loginType.equals("LOGIN_VISITOR")) {
                long lastTime = MMKVUtils.getLastEnterGameTime();
                if (!Kits.isToday(new Date(lastTime))) {
                    // 首次登录游戏的时间
                    long regTime = userInfo.new_game_user_regtime;
                    long currentTime = System.currentTimeMillis();
                    // 注册多久才开始弹绑定手机号框 -- regAfterDay
                    if ((currentTime / 1000 - regTime) / 86400L >= regAfterDay) {
                        // The timestamp is written only when the dialog is about to open, so a day
                        // on which the registration threshold fails is checked again on the next
                        // call.
                        MMKVUtils.setLastEnterGameTime(System.currentTimeMillis());
                        new BindPhoneDialog().show();
                    }
                }
            }
        }
    }

    /**
     * An invalid number per Kits.checkPhone sends no request; isFirstBind is passed through to the
     * code request.
     */
    private void sendVerify(boolean isFirstBind) {
        String phone = etPhone.getText().toString();
        if (Kits.checkPhone(phone)) {
            HttpClient.sendVerifyCodeBindPhone(activity, isFirstBind, phone, new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult bean) {
                    super.onNext(bean);
                    // The countdown starts only on success, so a failed request leaves the send
                    // button free for a retry.
                    sendVerifyCodeUtil.send();
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }

                @Override
                protected void onFail(NetError error) {
                    super.onFail(error);
                    // An error of type 401 closes the dialog; other failures leave it open after
                    // the base listener handles them.
                    if (error.getType() == 401){
                        BindPhoneDialog.this.dismiss();
                    }
                }
            });
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone(Activity activity, boolean isFirstBind, String token) {
        String phone = etPhone.getText().toString();
        String verify = etVerifyCode.getText().toString();
        // Both fields are read at click time and both must pass their Kits checks before any
        // request is made.
        if (Kits.checkPhone(phone) && Kits.checkVerifyCode(verify)) {
            // First-bind goes through LoginRegisterPresent.bindPhoneLogin with the token given to
            // show; this listener only closes the dialog on success.
            if (isFirstBind) {
                // 首次绑定手机（绑定手机登录的那种）
                LoginRegisterPresent.bindPhoneLogin(phone, verify, token, new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean bean) {
                        super.onNext(bean);
                        BindPhoneDialog.this.dismiss();
                    }
                });
            } else {
                // The normal bind uses the token stored in MMKVUtils, not the token argument of
                // show.
                HttpClient.bindPhone(activity, phone, verify, MMKVUtils.getToken(), new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult bean) {
                        super.onNext(bean);
                        // Marks the cached user as bound so later hintBindPhone calls stop at the
                        // is_bind_mobile check without another server fetch.
                        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                        if (userInfo != null) {
                            userInfo.is_bind_mobile = 1;
                            MMKVUtils.saveUserInfo(userInfo);
                        }
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        BindPhoneDialog.this.dismiss();
                        FloatBallHelper.get().webViewReLoad();
                    }

                    @Override
                    protected void onFail(NetError error) {
                        super.onFail(error);
                        if (error.getType() == 401){
                            BindPhoneDialog.this.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * The null check covers calls made before the first show, such as the dismiss at the start of
     * show.
     */
    private void dismiss() {
        if (bindPhoneDialog != null) {
            bindPhoneDialog.dismiss();
        }
    }
}
