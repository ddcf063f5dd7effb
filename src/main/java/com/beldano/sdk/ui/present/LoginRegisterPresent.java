/*
 * Builds signed request parameters for account, phone, one-key and WeChat logins and for
 * registrations, sends them through the SDK's API service, and sends every successful non-null
 * result down one shared path. login and register show a progress dialog, then build and send
 * their request in a task posted through MainLooper; bindPhoneLogin sends directly behind a
 * fast-click guard. All three build their map with getParamsMap. handleSuccess closes the login
 * UI, reports to channels, shows the float ball and starts the anti-addiction check. The static
 * extParams and isBindVisitor values shape every map built with a non-empty login type.
 */
package com.beldano.sdk.ui.present;

import android.os.Build;
import android.text.TextUtils;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKImpl;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.ShareCodeData;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AccountDisableDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;

/**
 * @describe 登录注册请求
 */

public class LoginRegisterPresent {

    /**
     * Wrapped in ShareCodeData and sent as the JSON "ext" parameter, only when non-empty and the
     * request carries a login type.
     */
    private static String extParams = "";//推广渠道过来的分享码
    /**
     * Public and read on every getParamsMap call that has a login type, where it adds
     * bind_visitor=1.
     */
    public static boolean isBindVisitor;//是否在联合登录时将游客数据绑定到其他账号，默认不绑定

    /**
     * loginType selects both the request fields and the failure handling; "LOGIN_WEIXIN" and
     * "LOGIN_ONEKEY" get special treatment below.
     */
    public static void login(String account, String password, String phone, String captcha, String loginType) {

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        // Request building and subscription run in a posted task, so the progress dialog is shown
        // first and the device fields in getParamsMap are read inside that task.
        MainLooper.getInstance().post(() -> {

            HashMap<String, String> paramsMap = getParamsMap(account, phone, password, captcha, loginType);
            Api.getApiService().getLoginResult(paramsMap)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(new BaseHttpListener<LoginResultBean>() {
                        @Override
                        public void onNext(LoginResultBean loginResultBean) {
                            super.onNext(loginResultBean);
                            // The one-key page is closed as successful before the null check, so
                            // it is dismissed even when the body is empty.
                            if (loginType.equals("LOGIN_ONEKEY")) {
                                PhoneOneKeyLoginPresent.quitLoginPage(true);
                            }

                            if (loginResultBean == null) {
                                ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                return;
                            }
                            handleSuccess(loginResultBean.data, true);
                        }

                        @Override
                        protected void onFail(NetError error) {
                            // 406：微信登录需要先绑定手机号
                            if (error.getType() == 406 && loginType.equals("LOGIN_WEIXIN")) {
                                new BindPhoneDialog().show(true, error.getWX());
                                return;
                            }
                            if (loginType.equals("LOGIN_ONEKEY")) {
                                PhoneOneKeyLoginPresent.quitLoginPage(false);
                            }

                            // The external listener receives only the account string, not the
                            // error.
                            if (AwSDKImpl.loginFailListener != null) {
                                AwSDKImpl.loginFailListener.onLoginFail(account);
                            }

                            // Base failure handling runs first; a 410 then shows the ban message,
                            // unban time and account from the error's extra data.
                            super.onFail(error);
                            // 410：账号被封禁
                            if (error.getType() == 410) {
                                AccountDisableDialog.show(error.getMessage(), error.getErrData().un_ban_time, error.getErrData().account);
                            }
                        }
                    });
        });

    }

    /**
     * openId goes into the password slot of getParamsMap with an empty login type, so it is sent
     * as "wx" and the captcha as "captcha". With no onFail override, failures use
     * BaseHttpListener's default handling.
     */
    public static void bindPhoneLogin(String phone, String captcha, String openId, BaseHttpListener<LoginResultBean> listener) {

        // A tap that ClickUtils flags as too fast is dropped before the progress dialog is shown,
        // so no second request starts.
        if (ClickUtils.isFastClick()) {
            LogTool.e("登录防爆点击");
            return;
        }

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        HashMap<String, String> paramsMap = getParamsMap("", phone, openId, captcha, "");

        Api.getApiService().WXLoginBindPhone(paramsMap)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<LoginResultBean>() {
                    @Override
                    public void onNext(LoginResultBean loginResultBean) {
                        super.onNext(loginResultBean);
                        if (loginResultBean == null) {
                            ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                            return;
                        }
                        // The caller's listener sees the response before handleSuccess closes the
                        // login dialogs.
                        if (listener != null) {
                            listener.onNext(loginResultBean);
                        }
                        handleSuccess(loginResultBean.data, true);
                    }

                });
    }

    /**
     * isReShowLogin decides what a failed registration does: reopen the login dialog, or otherwise
     * show the ban dialog on a 410.
     */
    public static void register(String account, String password, String phone, String captcha, String loginType, boolean isReShowLogin) {
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        MainLooper.getInstance().post(() -> {
            HashMap<String, String> paramsMap = getParamsMap(account, phone, password, captcha, loginType);
            Api.getApiService().getRegisterResult(paramsMap)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(new BaseHttpListener<LoginResultBean>() {
                        @Override
                        public void onNext(LoginResultBean loginResultBean) {
                            super.onNext(loginResultBean);
                            if (loginResultBean == null) {
                                ToastUtil.toast(ResourceUtil.getString("aw_user_data_empty"));
                                return;
                            }
                            handleSuccess(loginResultBean.data, true);
                        }

                        @Override
                        protected void onFail(NetError error) {
                            super.onFail(error);
                            // When the login dialog is reopened, no ban dialog is shown for this
                            // failure, even on a 410.
                            if (isReShowLogin) {
                                LoginPresent.showLoginDialog(AwSDK.mActivity);
                            } else {
                                if (error.getType() == 410) {
                                    AccountDisableDialog.show(error.getMessage(), error.getErrData().un_ban_time, error.getErrData().account);
                                }
                            }
                        }
                    });
        });

    }


    /**
     * Adds each optional field only when Kits.Empty.check does not flag it, then the fixed app and
     * device fields, then the signature. Example: account "", phone "p", password "o", captcha
     * "c", loginType "" gives phone=p, wx=o, captcha=c and no login_type, ext or bind_visitor,
     * plus the common fields and sign.
     */
    private static HashMap<String, String> getParamsMap(String account, String phone, String password, String captcha, String loginType) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (!Kits.Empty.check(account)) {
            paramsMap.put("account", account);
        }
        if (!Kits.Empty.check(phone)) {
            paramsMap.put("phone", phone);
        }
        if (!Kits.Empty.check(password)) {
            // An empty login type marks the WeChat bind-phone call, where the password slot holds
            // the WeChat identifier.
            if (TextUtils.isEmpty(loginType)) {
                paramsMap.put("wx", password);
            } else {
                paramsMap.put("password", password);
            }
        }

        if (!Kits.Empty.check(loginType)) {
            paramsMap.put("login_type", loginType);

            //推广渠道过来的分享码
            if (!Kits.Empty.check(extParams)) {
                // 构建JSON对象
                ShareCodeData userData = new ShareCodeData(extParams);
                // 将JSON对象转换为字符串
                paramsMap.put("ext", FastJsonUtils.toJson(userData));
            }
            if (isBindVisitor) {
                paramsMap.put("bind_visitor", "1");
            }
        }

        if (!Kits.Empty.check(captcha)) {
            // For WeChat and one-key logins the captcha argument carries a session id; with an
            // empty loginType, as in bindPhoneLogin, both comparisons fail and it is sent as
            // "captcha".
            if (loginType.equals("LOGIN_WEIXIN") || loginType.equals("LOGIN_ONEKEY")) {
                paramsMap.put("session_id", captcha);
            } else {
                paramsMap.put("captcha", captcha);
            }
        }

        paramsMap.put("sdk_version", "3.6.8");
        paramsMap.put("app_version", Kits.Package.getVersionName());
        paramsMap.put("app_id", Constants.APP_ID);
        paramsMap.put("imei", "");
        paramsMap.put("imei2", "");
        paramsMap.put("oaid", Constants.OAID);
        paramsMap.put("android_id", DeviceUtil.getAndroidId());
        paramsMap.put("mac", DeviceUtil.getMac());
        paramsMap.put("isp", DeviceUtil.getProvidersName());
        paramsMap.put("machine_name", Build.MODEL);
        paramsMap.put("network", DeviceUtil.GetNetworkType());
        paramsMap.put("os", "android");
        paramsMap.put("package_name", DeviceUtil.getPackageName());
        // Client time in milliseconds since the epoch.
        paramsMap.put("time", String.valueOf(System.currentTimeMillis()));
        // Falls back to "0" when the channel id is flagged empty.
        paramsMap.put("channel_id", Kits.Empty.check(ChannelManage.channelId) ? "0" : ChannelManage.channelId);
        // The emulator check's boolean is sent as the string "true" or "false".
        paramsMap.put("is_simulator", EmulatorDetectUtil.isEmulator(AwSDK.mActivity) + "");
        // This must stay the last field added before the signature below: sign is computed over
        // the key-sorted map as it stands, so anything put afterwards is not covered, and sign is
        // not part of its own input.
        paramsMap.put("customer_id", Constants.CUSTOM_ID);

        //加签 MD5(按key排序后的参数拼接串 + APP_KEY)
        paramsMap.put("sign", MD5Util.md5Encode(HttpUtil.getParamStr(Kits.sortMapByKey(paramsMap)) + Constants.APP_KEY));

        return paramsMap;
    }

    /**
     * isShowTip only controls the success toast; every other step runs either way.
     */
    public static void handleSuccess(LoginResultBean.DataBean dataBean, boolean isShowTip) {

        // Closes the one-key login page whatever the login type.
        PhoneOneKeyLoginPresent.quitLoginPage(true);

        LoginPresent.commonLoginHandle(dataBean);

        FloatBallHelper.get().webViewReLoad();

        // new_user == 1 means a registration, any other value a login. Example: new_user 1
        // triggers registerChannelReport then loginChannelReport and a toast joining "aw_reg" and
        // "aw_success"; new_user 0 skips the register report and uses "aw_login".
        boolean isLoginSuccess = dataBean.new_user != 1;
        //注册
        if (!isLoginSuccess) {
            ChannelManage.registerChannelReport(dataBean.type);
        }
        //登录
        ChannelManage.loginChannelReport(dataBean.type);

        if (isShowTip) {
            ToastUtil.toast(ResourceUtil.getString(isLoginSuccess ? "aw_login" : "aw_reg") + ResourceUtil.getString("aw_success"));
        }
        // Login dialogs close before the float ball is shown.
        DialogManage.closeLoginDialog();

        //显示浮动按键
        FloatBallHelper.get().showFloatBall();

        FloatBallHelper.get().setIsFirstLoad(true);

        // Runs last, after commonLoginHandle and the UI updates above.
        AuthNamePresent.exeAntiAddiction();
    }

}
