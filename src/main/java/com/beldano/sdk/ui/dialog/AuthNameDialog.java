/*
 * Shows the real-name verification dialog, where the user types a name and an ID card number and
 * sends them to the server. The static show methods post the work to the main looper. exeShow
 * checks that the SDK is ready, that a user is logged in and that the cached is_cert flag is not
 * "1", then fetches the red-packet config and calls showDialog with the result. showDialog stores
 * the request in static fields, steps aside for other dialogs through the IS_SHOW and IS_WAIT_SHOW
 * flags, builds the view and adds live check icons. startCertification validates the input, and on
 * a response it applies the age rules through AuthNamePresent and passes any held payment data to
 * HttpClient.getPayResult.
 */
package com.beldano.sdk.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseDialog;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.receiver.AWTextWatcher;
import com.beldano.sdk.ui.present.AuthNamePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.qq.gdt.action.ActionUtils;

/**
 * 实名认证弹窗
 */
public class AuthNameDialog {

    //标记是否正在显示
    public static volatile boolean IS_SHOW = false;
    //标记是否需要显示实名弹窗
    public static volatile boolean IS_WAIT_SHOW = false;

    /**
     * Set by show() while BannerDialog.isShowing is true. BannerDialog.dismiss checks it and calls
     * show() again once the banner is gone, and exeShow clears it. IS_WAIT_SHOW is a separate
     * flag, set when the indulge hint or version update dialog blocks showDialog.
     */
    public static volatile boolean isWaitShow = false;

    /**
     * Each show() call makes a new AuthNameDialog, so this field and the views below belong to one
     * dialog instance.
     */
    private BaseDialog authNameDialog;

    private EditText etName;
    private EditText etIdCard;
    private ImageView ivNameHint;
    private ImageView ivIdCardHint;

    private Drawable passDrawable;
    private Drawable errorDrawable;
    /**
     * Hold the last submitted values, with the name already normalized to middle dots.
     */
    private String name;
    private String idCard;

    /**
     * Rendered as HTML into tv_msg each time the dialog is built. This class only reads it.
     */
    public static String HINT_MSG;

    /**
     * 为 true 时隐藏【切换账号】
     */
    public static volatile boolean IS_HINT_SWITCH_ACCOUNT = false;

    /**
     * If the banner is on screen, nothing is shown now: the request is kept in isWaitShow and
     * replayed by BannerDialog.dismiss. Otherwise it shows with no red packet and no payment data.
     */
    public static void show() {
        if (BannerDialog.isShowing) {
            isWaitShow = true;
        } else {
            show(false, null);
        }
    }

    /**
     * Posting to the main looper lets callers on any thread use this. Whether the bonus is shown
     * is decided later from the server config, not from isShowRed.
     */
    public static void show(boolean isShowRed, PayHandData payHandData) {
        MainLooper.getInstance().post(() -> {
            AuthNameDialog authNameDialog = new AuthNameDialog();
            authNameDialog.exeShow(isShowRed, payHandData);
        });
    }

    private void exeShow(boolean isShowRed, PayHandData payHandData) {
        // Cleared first, so a request deferred by the banner counts as handled even when a check
        // below returns early.
        isWaitShow = false;
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }

        if (LoginPresent.isNoLogin()){
            return;
        }

        dismiss();
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // A cached is_cert of "1" means the user is already verified, so only a toast appears. A
        // null userInfo lets the flow go on.
        if (userInfo != null && userInfo.is_cert.equals("1")) {
            ToastUtil.toast(ResourceUtil.getString("aw_is_real_name"));
            return;
        }

        // The dialog opens on both success and failure. The bonus text is used only when the
        // config has name_auth_repacket == 1.
        HttpClient.getRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {
            @Override
            public void onNext(RedWhiteConfigBean bean) {
                if (bean != null && bean.data != null && bean.data.name_auth_repacket == 1) {
                    showDialog(payHandData, true, bean.data.name_auth_repacket_msg, true);
                } else {
                    showDialog(payHandData, false, "", true);
                }
            }

            @Override
            protected void onFail(NetError error) {
                showDialog(payHandData, false, "", true);
            }
        });
    }

    /**
     * Static copies of the last request. A showDialog call with save false reuses them, and the
     * certification button reads them instead of the showDialog parameters.
     */
    private static boolean mShowRed;
    private static PayHandData mPayHandData;
    private static String msg;

    public void showDialog(PayHandData payHandData, boolean isShowRed, String text, boolean save) {
        MMKVUtils.saveEventData("app_realname_open");
        if (save) {
            mPayHandData = payHandData;
            mShowRed = isShowRed;
            msg = text;
        }

        // While the indulge hint or version update dialog is showing, IS_WAIT_SHOW is set and
        // nothing is built. The request saved above stays available for a later call.
        if (IndulgeHintDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        } else if (VersionUpdateDialog.IS_SHOW) {
            IS_WAIT_SHOW = true;
            return;
        } else if (IS_SHOW) {
            LogTool.e("正在显示实名弹窗");
            return;
        }
        // Set before the dialog is built, so a repeat call returns at the IS_SHOW branch. It is
        // reset when the activity is destroyed or through the dismiss listener.
        IS_SHOW = true;
        IS_WAIT_SHOW = false;
        Activity activity = AwSDK.mActivity;
        if (ContextUtil.isDestroy(activity)) {
            IS_SHOW = false;
            return;
        }

        authNameDialog = new BaseDialog.Builder(activity, "aw_dialog_auth_name", getClass().getName())
                .widthDp(320)
                .addViewOnclick(ResourceUtil.getId(activity, "tv_certification"),
                        v -> startCertification(mPayHandData, mShowRed))
                .addViewOnclick(ResourceUtil.getId(activity, "contact_service"), v -> {
                    // Customer service opens a web dialog when KEFU_MENU_URL is set. Otherwise it
                    // opens ServiceDialog, but only if IS_SHOW_SERVICE_DIALOG is true.
                    if (!Kits.Empty.check(Constants.KEFU_MENU_URL)) {
                        FloatBallHelper.get().showWebDialog(Constants.KEFU_MENU_URL);
                    } else if (Constants.IS_SHOW_SERVICE_DIALOG) {
                        new ServiceDialog().show(activity);
                    }
                })
                .addViewOnclick(ResourceUtil.getId(activity, "tv_switch_account"), v -> {
                    // If the gift code or the gift image URL is empty, the switch logs an event,
                    // closes the dialog and logs out. If both are set, RetainGiftDialog opens
                    // instead.
                    if (Kits.Empty.check(Constants.GIFT_CODE) || Kits.Empty.check(Constants.GIFT_IMG_URL)) {
                        MMKVUtils.saveEventData("app_realname_switch");
                        dismiss();
                        LoginPresent.handleLogout(Constants.LogoutType.SCREEN_TIME);
                    } else {
                        RetainGiftDialog.show();
                    }
                })
                .build();
        authNameDialog.show();
        // Returning true for the back key consumes it, so only the buttons can close the dialog.
        authNameDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        // Resets the guard on every kind of dismissal, so a later showDialog is not blocked.
        authNameDialog.setOnDismissListener(dialog -> IS_SHOW = false);
        //客服入口
        TextView tvContactService = authNameDialog.findViewById(ResourceUtil.getId(activity, "contact_service"));
        // Hidden only when neither service entry exists. This matches the two branches of the
        // click handler.
        tvContactService.setVisibility(Kits.Empty.check(Constants.KEFU_MENU_URL) && !Constants.IS_SHOW_SERVICE_DIALOG ? View.GONE : View.VISIBLE);

        passDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_pass"));
        errorDrawable = ContextCompat.getDrawable(activity, ResourceUtil.getDrawableId(activity, "aw_icon_error"));

        TextView tvMsg = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_msg"));
        tvMsg.setText(Html.fromHtml(HINT_MSG));

        etName = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_name"));
        ivNameHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_name_hint"));
        // The icon shows the result of Kits.checkName on each edit. The field is empty when the
        // icon is hidden.
        etName.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = s.toString();
                if (Kits.Empty.check(name)) {
                    ivNameHint.setVisibility(View.GONE);
                    return;
                }
                // Treats "•", "." and "。" as the middle dot for the check only; for example "A.B"
                // is checked as "A·B". The text in the field is not changed.
                name = name.replace("•", "·").replace(".", "·").replace("。", "·");

                ivNameHint.setVisibility(View.VISIBLE);
                ivNameHint.setImageDrawable(Kits.checkName(name) ? passDrawable : errorDrawable);
            }
        });

        etIdCard = authNameDialog.findViewById(ResourceUtil.getId(activity, "et_idcard"));
        ivIdCardHint = authNameDialog.findViewById(ResourceUtil.getId(activity, "iv_idcard_hint"));
        etIdCard.addTextChangedListener(new AWTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String idCardNo = s.toString();
                if (Kits.Empty.check(idCardNo)) {
                    ivIdCardHint.setVisibility(View.GONE);
                    return;
                }
                ivIdCardHint.setVisibility(View.VISIBLE);
                // Checks with the flag false. startCertification checks again with true on submit.
                ivIdCardHint.setImageDrawable(Kits.checkIdCard(idCardNo, false) ? passDrawable : errorDrawable);
            }
        });

        // The bonus line shows only when mShowRed is true and msg is not empty. For example,
        // mShowRed true with msg "" leaves it hidden.
        TextView tvAuthBonus = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_auth_bonus"));
        tvAuthBonus.setText(msg);
        tvAuthBonus.setVisibility(mShowRed ? View.VISIBLE : View.GONE);
        if (Kits.Empty.check(msg)) {
            tvAuthBonus.setVisibility(View.GONE);
        }

        TextView tvCertification = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_certification"));
        // The button label follows the same mShowRed flag as the bonus line.
        tvCertification.setText(ResourceUtil.getString(mShowRed ? "aw_get_bonus" : "aw_promptly_auth"));

        if (IS_HINT_SWITCH_ACCOUNT) {
            TextView tvSwitchAccount = authNameDialog.findViewById(ResourceUtil.getId(activity, "tv_switch_account"));
            tvSwitchAccount.setVisibility(View.GONE); //隐藏【切换账号】
        }

    }

    private void startCertification(PayHandData payHandData, boolean isShowRed) {
        // A quick repeat tap is dropped, so it does not send a second request.
        if (ClickUtils.isFastClick()) {
            return;
        }

        name = etName.getText().toString();
        idCard = etIdCard.getText().toString();
        // If both fields are empty, the toast depends on isShowRed. If only the name is empty, the
        // name toast shows. If only the ID card is empty, the flow falls through to checkIdCard.
        if (Kits.Empty.check(name) && Kits.Empty.check(idCard)) {
            if (isShowRed) {
                ToastUtil.toast(ResourceUtil.getString("aw_real_hint_white_user"));
            } else {
                ToastUtil.toast(ResourceUtil.getString("aw_please_input_idcard_and_name"));
            }
            return;
        } else if (Kits.Empty.check(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }

        // Uses the same dot normalization as the text watcher, so the value sent is the one the
        // icon checked.
        name = name.replace("•", "·").replace(".", "·").replace("。", "·");
        if (!Kits.checkName(name)) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_input_name"));
            return;
        }
        // Returns with no toast of its own here. Any message comes from checkIdCard itself.
        if (!Kits.checkIdCard(idCard, true)) {
            return;
        }
        MMKVUtils.saveEventData("app_realname_start");

        HttpClient.certification(AwSDK.mActivity, name, idCard, new BaseHttpListener<AuthNameBean>() {
            @Override
            public void onNext(AuthNameBean bean) {
                super.onNext(bean);
                // Called before the null check, so the dialog closes even when the response has no
                // data.
                dismiss();
                if (bean == null || bean.data == null) return;

                AuthNameBean.DataBean data = bean.data;
                MMKVUtils.setShowAuthNameToast(false);

                LoginResultBean.DataBean user = MMKVUtils.getUserInfo();
                // Reports a register action only when a cached user exists and IS_YLH_PACKAGE2 is
                // set.
                if (!Kits.Empty.check(user) && Constants.IS_YLH_PACKAGE2) {
                    ActionUtils.onRegister(user.type, true);
                }

                // ----------处理防沉迷----------
                boolean isGov = AuthNamePresent.handleGovMinor(data.is_adult,
                        data.left_play_time, data.msg, false);
                // When handleGovMinor returns true, the flow stops here. The success toast, the
                // web reload and the payment follow-up are all skipped.
                if (isGov) return;

                AuthNamePresent.handleAlreadyAuthName(data.is_adult, data.sex, data.age,
                        data.birth_date, data.left_play_time, data.msg);
                FloatBallHelper.get().webViewReLoad();
                ToastUtil.toast(ResourceUtil.getString("aw_auth_success"));

                // A payment that was waiting on verification is sent on only when both payHandData
                // and its payData are present.
                if (payHandData != null && payHandData.payData != null) {
                    HttpClient.getPayResult(payHandData.payType, payHandData.payData);
                }
            }
        });
    }

    private void dismiss() {
        if (authNameDialog != null) {
            authNameDialog.dismiss();
        }
    }
}
