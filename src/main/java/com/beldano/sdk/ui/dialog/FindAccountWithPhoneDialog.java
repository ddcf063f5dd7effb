/*
 * Recovers an account by phone in two steps inside one dialog: a number-entry layout and a
 * code-entry layout, switched by refreshLayout. isFirstLayout tracks which step is visible; the
 * back icon returns to the first step or, from the first step, closes this dialog and shows the
 * caller's dialog again. The next and resend buttons both request a code through sendVerify, and
 * only the next button advances the step. findAccount submits the code and hands the result as
 * JSON to ShowFindAccountDialog.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.SendVerifyCodeUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;

/**
 * description：手机号找回账号弹窗
 */
public class FindAccountWithPhoneDialog {

    private BaseDialog findAccountWithPhoneDialog;
    private EditText etPhone;
    private EditText etVerify;
    private TextView tvNext;
    private SendVerifyCodeUtil sendVerifyCodeUtil;
    private SendVerifyCodeUtil resendVerifyCodeUtil;
    private RelativeLayout rlInputNum;
    private RelativeLayout rlInputCode;
    private TextView tvPhoneTip;
    private TextView tvTime;

    /**
     * 当前是否显示第一个布局（输入手机号）
     */
    private boolean isFirstLayout = true;


    public void show(Activity activity) {
        showUI(activity, null);
    }

    /**
     * curDialog is hidden once this dialog is visible and shown again when back is pressed on the
     * first step.
     */
    public void show(Activity activity, Dialog curDialog) {
        showUI(activity, curDialog);
    }

    public void showUI(Activity activity, Dialog curDialog) {
        dismiss();
        int width = Constants.IS_LANDSCAPE ? 360 : 330;
        findAccountWithPhoneDialog = new BaseDialog.Builder(activity, "aw_find_account_with_phone", getClass().getName())
                .widthDp(width)
                .addViewOnclick(ResourceUtil.getId(activity, "iv_back"), v -> {
                    if (isFirstLayout) {
                        dismiss();
                        if (curDialog != null) {
                            curDialog.show();
                        }
                    } else {
                        // On the second step, back only returns to number entry and keeps the
                        // dialog open.
                        refreshLayout();
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_next"), v -> sendVerify(activity, true))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_send"), v -> sendVerify(activity, false))
                .addViewOnclick(ResourceUtil.getId(activity, "tv_login"), v -> findAccount(activity))
                .build();
        findAccountWithPhoneDialog.show();
        if (curDialog != null) {
            curDialog.dismiss();
        }
        etPhone = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_phone"));
        etVerify = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "et_code"));
        tvNext = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_next"));
        // Two countdown helpers, one on the next button and one on the resend button; a successful
        // request starts both.
        sendVerifyCodeUtil = new SendVerifyCodeUtil(tvNext);

        rlInputNum = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "rl_input_num"));
        rlInputCode = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "rl_input_code"));
        tvPhoneTip = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_phone_num"));
        tvTime = findAccountWithPhoneDialog.findViewById(ResourceUtil.getId(activity, "tv_send"));
        resendVerifyCodeUtil = new SendVerifyCodeUtil(tvTime);
    }


    private void dismiss() {
        if (findAccountWithPhoneDialog != null) {
            findAccountWithPhoneDialog.dismiss();
        }
    }

    public void refreshLayout() {
        // The flag flips first, so the visibility below and the tip text follow the step just
        // entered.
        isFirstLayout = !isFirstLayout;
        if (rlInputCode != null) {
            rlInputCode.setVisibility(isFirstLayout ? View.GONE : View.VISIBLE);
        }
        if (rlInputNum != null) {
            rlInputNum.setVisibility(isFirstLayout ? View.VISIBLE : View.GONE);
        }


        if (!isFirstLayout) {
            // Masked through getStarMobile, e.g. "12345678901" is shown as "123****8901"; an empty
            // result leaves the previous tip in place.
            String phone = getStarMobile(etPhone.getText().toString());
            if (!Kits.Empty.check(phone)) {
                tvPhoneTip.setText("发送至："+phone);
            }
        }
        // Replaced on every toggle; once refreshLayout has run, the back key is consumed on both
        // steps.
        findAccountWithPhoneDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    private void sendVerify(Activity activity, boolean isRefresh) {
        String phone = etPhone.getText().toString().trim();
        if (Kits.checkPhone(phone)) {
            // The number is trimmed and checked first; the request passes the "forgetAccount"
            // value to the phone-register code call.
            HttpClient.sendVerifyCodePhoneRegister(activity, phone, "forgetAccount", new BaseHttpListener<BaseHttpResult>() {
                @Override
                public void onNext(BaseHttpResult bean) {
                    super.onNext(bean);
                    sendVerifyCodeUtil.send("", "下一步");
                    resendVerifyCodeUtil.send("", "重新发送");
                    // Only the next button advances; a resend from the code step keeps the current
                    // step.
                    if (isRefresh) {
                        FindAccountWithPhoneDialog.this.refreshLayout();
                    }
                    ToastUtil.toast(ResourceUtil.getString("aw_verify_is_send"));
                }
            });
        }
    }

    private void findAccount(Activity activity) {
        // Only the code is checked here; the number is reused from the first step's field,
        // trimmed.
        String verify = etVerify.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (Kits.checkVerifyCode(verify)) {
            HttpClient.findAccountWithPhone(activity, phone, verify, new BaseHttpListener<FindAccountWithPhoneBean>() {
                @Override
                public void onNext(FindAccountWithPhoneBean bean) {
                    super.onNext(bean);
                    String json = FastJsonUtils.toJson(bean);
                    // Passes this dialog and the value 2 to ShowFindAccountDialog, then toggles
                    // the step, so a call from the code step returns this dialog to number entry.
                    new ShowFindAccountDialog().show(activity, findAccountWithPhoneDialog, json, 2);
                    FindAccountWithPhoneDialog.this.refreshLayout();
                }
            });
        }
    }

    /**
     * 替换为星号的手机号
     */
    public String getStarMobile(String phone) {
        // An empty input gives "" and a non-empty input shorter than 11 characters is returned
        // unchanged; at 11 or more, the first three characters and everything from index 7 on are
        // kept, with indices 3 to 6 replaced by four asterisks.
        String resultStar = "";
        if (!Kits.Empty.check(phone)) {
            if ( phone.length() >= 11){
                resultStar = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            }else {
                resultStar = phone;
            }
        }
        return resultStar;
    }
}
