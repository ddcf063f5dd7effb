/*
 * Bridges a web page shown in a WebView to the SDK. Each @JavascriptInterface method is a call the
 * page can make, and it forwards that call to login, dialog, floating-ball, share, payment and
 * local-storage helpers. Bridge calls do not arrive on the main thread, so methods that open
 * dialogs or touch the UI post their work to MainLooper, while methods that only read or write
 * stored data run at once. Most account actions first go through LoginPresent.isNoLogin, which
 * also logs out and reopens login when no session exists. Payment data flows both ways: the page
 * submits orders and results here, and it reads stored orders and device basics back as JSON
 * strings.
 */
package com.beldano.sdk.ui.present;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.BasicInfoBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AlterPWDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.DeleteAccountTipDialog;
import com.beldano.sdk.ui.dialog.MiniGameDialog;
import com.beldano.sdk.ui.dialog.SetAccountAliasDialog;
import com.beldano.sdk.ui.dialog.ShowHintMsgDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.snail.antifake.jni.EmulatorDetectUtil;

import sdk.weichat.extension.WeChatExtension;

/**
 * js交互对象
 */
public class H5JsPresent {

    /**
     * Private no-argument constructor, so every instance carries an Activity for dialogs, the
     * browser, app launching and sharing.
     */
    private H5JsPresent() {
    }

    /**
     * Activity used for progress dialogs, opening the browser, starting apps and sharing.
     */
    private Activity activity;
    private WebView webView;

    public H5JsPresent(Activity activity) {
        this.activity = activity;
    }

    public H5JsPresent(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Logs the page's text and shows it as a toast directly, without posting to the main looper.
     */
    @JavascriptInterface
    public void toast(String msg) {
        LogTool.w("aw_h5js", msg);
        ToastUtil.toast(msg);
    }

    /**
     * 退出游戏
     */
    @JavascriptInterface
    public void exit() {
        // The mini-game dialog is dismissed before notices are fetched, and both steps run on the
        // main thread.
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            DialogManage.dismissDialog(MiniGameDialog.class.getName());
            HttpClient.getNotice();
        });
    }

    @JavascriptInterface
    public void callBackFloatUrl(String url) {
        // Only logs the URL; nothing else is done with it.
        LogTool.w("aw_h5js", url);
    }

    /**
     * 查询跑马灯
     */
    @JavascriptInterface
    public void queryRollMsg() {
        LogTool.w("aw_h5js");
        // The roll-message query runs only while the roll view is showing, so a hidden marquee
        // causes no request.
        if (!RollMsgView.isShow) {
            return;
        }
        HttpClient.queryRollMsg(true);
    }

    /**
     * 关闭悬浮球
     */
    @JavascriptInterface
    public void closeFloatBall() {
        LogTool.w("aw_h5js");
        // The flag is set before hiding, so other floating-ball code sees the ball as closed by
        // the page; showFloatBall clears it again.
        FloatBallHelper.isClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    /**
     * 关闭网页弹窗
     */
    @JavascriptInterface
    public void closeWebView() {
        LogTool.w("aw_h5js");
        // Closing the web dialog is delegated to FloatBallHelper and is not posted to the main
        // looper here.
        FloatBallHelper.get().closeDialog();
    }

    /**
     * 显示悬浮球
     */
    @JavascriptInterface
    public void showFloatBall() {
        LogTool.w("aw_h5js");
        FloatBallHelper.isClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    @JavascriptInterface
    public void showHintMsg() {
        LogTool.w("aw_h5js");
        // Dialog construction is posted because bridge calls do not arrive on the main thread.
        MainLooper.getInstance().post(() -> new ShowHintMsgDialog().show());
    }

    @JavascriptInterface
    public void reportEvent(String event) {
        LogTool.w("aw_h5js", event);
        // Expects a JSON object matching EventData.EventsBean. Parse errors are logged and the
        // event is dropped, and only a successfully parsed event is saved through MMKVUtils.
        EventData.EventsBean eventsBean = null;
        try {
            eventsBean = FastJsonUtils.toObj(event, EventData.EventsBean.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (eventsBean == null) {
            LogTool.e("eventsBean is null!");
            return;
        }
        MMKVUtils.saveEventData(eventsBean);
    }

    @JavascriptInterface
    public void loginFailure() {
        LogTool.w("aw_h5js");
        // Shows a toast, then calls handleLogout, which resets login state and reopens the login
        // dialog.
        MainLooper.getInstance().post(() -> {
            ToastUtil.toast(ResourceUtil.getString("aw_login_lose"));
            LoginPresent.handleLogout();
        });
    }

    @JavascriptInterface
    public void changeLogin() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            // isNoLogin already shows a toast and logs out when there is no session, so this
            // branch only returns.
            if (LoginPresent.isNoLogin()) {
                return;
            }
            SwitchAccountDialog.show();
        });
    }

    @JavascriptInterface
    public void isCertification() {
        LogTool.w("aw_h5js");
        // Fetches fresh user info and passes the real-name data to AuthNamePresent only when the
        // response has data with is_cert equal to 1. A missing response, missing data or any other
        // is_cert value ends silently.
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginPresent.isNoLogin()) {
                    return;
                }
                ProgressDialogUtil.getInstance().show(activity);
                HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {

                    @Override
                    public void onNext(QueryUserInfoBean queryUserInfoBean) {
                        super.onNext(queryUserInfoBean);
                        if (queryUserInfoBean == null) {
                            return;
                        }
                        QueryUserInfoBean.DataBean dataBean = queryUserInfoBean.data;
                        if (dataBean == null) {
                            return;
                        }
                        if (dataBean.is_cert != 1) {
                            return;
                        }
                        AuthNamePresent.handleAlreadyAuthName(dataBean.is_adult, dataBean.sex, dataBean.age, dataBean.birth_date, dataBean.left_play_time, dataBean.msg);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindPhone() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (LoginPresent.isNoLogin()) {
                    return;
                }
                ProgressDialogUtil.getInstance().show(activity);
                // The bind dialog opens whenever the server cannot confirm a bound phone: a null
                // response, null data or is_bind_mobile other than 1 all open it. Only
                // is_bind_mobile equal to 1 shows the already-bound toast instead.
                HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {

                    @Override
                    public void onNext(QueryUserInfoBean queryUserInfoBean) {
                        super.onNext(queryUserInfoBean);
                        if (queryUserInfoBean == null || queryUserInfoBean.data == null || queryUserInfoBean.data.is_bind_mobile != 1) {
                            new BindPhoneDialog().show();
                        } else {
                            ToastUtil.toast(ResourceUtil.getString("aw_phone_is_bind"));
                        }
                    }
                });
            }
        });
    }


    @JavascriptInterface
    public void bindWX() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            // With no WeChat app id known yet, the share config is requested with the "authorize"
            // action for "weixin" instead of starting authorization directly.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                HttpClient.getShareConfig(activity, "authorize", "weixin");
                return;
            }
            WeChatExtension.startWeChatAuthorize();
        });
    }

    @JavascriptInterface
    public void setAccountAlias() {
        LogTool.w("aw_h5js");
        // Unlike the neighbouring account actions, this one does not check the login state first.
        MainLooper.getInstance().post(() -> new SetAccountAliasDialog().show());
    }

    @JavascriptInterface
    public void changePassword() {
        LogTool.w("aw_h5js");
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            new AlterPWDialog().show();
        });
    }

    @JavascriptInterface
    public void syncPassWord(String newPwd) {
        LogTool.w("aw_h5js");
        // The sync methods change the stored user info in place and write it back; with no stored
        // user they do nothing.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        userInfo.pwd = newPwd;
        MMKVUtils.saveUserInfo(userInfo);
    }

    @JavascriptInterface
    public void syncBindPhone(String phoneNum) {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Masks the middle four digits of the first run of eleven digits, so 12345678901 becomes
        // 123****8901. Input without eleven consecutive digits is stored unchanged.
        phoneNum = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        userInfo.bind_phone = phoneNum;
        MMKVUtils.saveUserInfo(userInfo);
    }

    @JavascriptInterface
    public void syncUnBindPhone() {
        LogTool.w("aw_h5js");
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // Unbinding stores an empty phone value rather than removing the field.
        userInfo.bind_phone = "";
        MMKVUtils.saveUserInfo(userInfo);
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        LogTool.w("aw_h5js", url);
        // Opening the browser and starting another app are both posted to the main thread and use
        // this instance's activity.
        MainLooper.getInstance().post(() -> Kits.App.openBrowser(activity, url));
    }

    @JavascriptInterface
    public void startApplication(String packageName, String dataParam) {
        LogTool.w("aw_h5js", dataParam);
        MainLooper.getInstance().post(() -> Kits.App.startApplication(activity, packageName, dataParam));
    }

    @JavascriptInterface
    public void share(String type) {
        LogTool.w("aw_h5js", type);
        // A text share always uses scope 0; the page chooses only the share type.
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.type = type;
        shareInfoBean.toShareScope = 0;
        SharePresent.shareText(activity, shareInfoBean);
    }

    @JavascriptInterface
    public void weChatSharePicture(String base64, int toShareScope) {
        LogTool.w("aw_h5js", base64);
        // The base64 text from the page travels in the url field of ShareInfoBean, and the type is
        // fixed to "weixin".
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.url = base64;
        shareInfoBean.type = "weixin";
        shareInfoBean.toShareScope = toShareScope;
        SharePresent.sharePicture(activity, shareInfoBean);
    }

    @JavascriptInterface
    public void weChatShareUrl(String url, String title, String desc, int toShareScope) {
        LogTool.w("aw_h5js", url);
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.url = url;
        shareInfoBean.title = title;
        shareInfoBean.msg = desc;
        shareInfoBean.type = "weixin";
        shareInfoBean.toShareScope = toShareScope;
        SharePresent.shareUrl(activity, shareInfoBean);
    }

    /**
     * Works like weChatShareUrl but also passes a thumbnail bitmap in thum.
     */
    @JavascriptInterface
    public void weChatShareUrlWithPic(String url, String title, String desc, int toShareScope, Bitmap pic) {
        LogTool.w("aw_h5js", url);
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.url = url;
        shareInfoBean.title = title;
        shareInfoBean.msg = desc;
        shareInfoBean.type = "weixin";
        shareInfoBean.toShareScope = toShareScope;
        shareInfoBean.thum = pic;
        SharePresent.shareUrl(activity, shareInfoBean);
    }

    @JavascriptInterface
    public void awCoinRecharge(String payData) {
        LogTool.w("aw_h5js", payData);
        // Calls that ClickUtils.isFastClick reports as inside its 1000 window are ignored, so one
        // tap cannot start two recharges.
        if (ClickUtils.isFastClick(1000)) {
            return;
        }
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            return;
        }
        PayData pd = null;
        try {
            pd = FastJsonUtils.toObj(payData, PayData.class);
        } catch (Exception e) {
            LogTool.e(e);
        }
        if (pd == null) {
            LogTool.e("payData is null!");
            return;
        }
        // These three fields are always overwritten, so whatever the page sent for currency, H5
        // flag or site uid is replaced by CNY, true and the stored account.
        pd.amount_unit = "CNY";
        pd.setH5(true);
        pd.site_uid = userInfo.account;
        HttpClient.getPayConfig(pd);
    }

    @JavascriptInterface
    public void startMiniProgram(String userName, String relativePath, int miniProgramType) {
        LogTool.w("aw_h5js", "userName:" + userName + ",path:" + relativePath + ",type:" + miniProgramType);
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                // Same fallback as bindWX, but the config request carries the mini-program
                // arguments and uses AwSDK.mActivity rather than this instance's activity.
                HttpClient.getShareConfig(AwSDK.mActivity, "start_mini_program", "weixin",null, userName, relativePath, miniProgramType);
                return;
            }
            WeChatExtension.startMiniProgram(userName, relativePath, miniProgramType);
        });
    }

    /**
     * Returns the stored H5 order as JSON, or an empty string when none is stored.
     */
    @JavascriptInterface
    public static String getPayData() {
        LogTool.w("aw_h5js");
        PayData h5PayIndent = MMKVUtils.getH5PayIndent();
        if (h5PayIndent != null) {
            return FastJsonUtils.toJson(h5PayIndent);
        }
        LogTool.d("paydata is empty");
        return "";
    }

    @JavascriptInterface
    public static String getBasicInfo() {
        LogTool.w("aw_h5js");
        // Account and token are filled only when a user is stored. The remaining fields are always
        // set, so a logged-out page still gets channel and device data.
        BasicInfoBean basicInfoBean = new BasicInfoBean();
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            basicInfoBean.account = userInfo.account;
            basicInfoBean.token = userInfo.token;
        }
        basicInfoBean.channelId = ChannelManage.channelId;
        basicInfoBean.oaid = Constants.OAID;
        // Joins the version name, the version code and a fixed SDK version with "&". For example,
        // name 2.1 and code 21 give 2.1&21& followed by the fixed part; the empty string adds
        // nothing.
        basicInfoBean.versionName = Kits.Package.getVersionName() + "" + "&" + Kits.Package.getVersionCode() + "&3.6.8";
        basicInfoBean.packageName = DeviceUtil.getPackageName();
        basicInfoBean.appId = Constants.APP_ID;
        basicInfoBean.channelAppId = ChannelManage.appId;
        basicInfoBean.channelType = ChannelManage.channelType;
        basicInfoBean.isEmulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        return FastJsonUtils.toJson(basicInfoBean);
    }

    @JavascriptInterface
    public void payActivityClose(boolean reload) {
        LogTool.w("aw_h5js");
        // reload is passed unchanged to DialogManage.closePayDialog.
        DialogManage.closePayDialog(reload);
    }

    @JavascriptInterface
    public void payActivityGoBack() {
        // Only logs; no navigation happens here.
        LogTool.w("aw_h5js");
    }

    @JavascriptInterface
    public void setPayDataResult(String payResult) {
        LogTool.w("aw_h5js");
        LogTool.d("h5下单结果:" + payResult);
        if (Kits.Empty.check(payResult)) {
            return;
        }
        // Empty results were already dropped above. Every parsed result is saved as the H5 pay
        // result, but only a result that is neither a coin order nor an H5 order is also saved as
        // a pending order.
        PayData pd = FastJsonUtils.toObj(payResult, PayData.class);
        if (pd == null) {
            return;
        }
        if (!pd.isCoin() && !pd.isH5()) {
            MMKVUtils.savePayIndent(pd);
        }
        MMKVUtils.saveH5PayResult(pd);
    }

    @JavascriptInterface
    public void accountDelete() {
        LogTool.w("aw_h5js");
        // Here the login check runs on the calling thread before posting, so its toast and logout
        // happen there too.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        MainLooper.getInstance().post(() -> new DeleteAccountTipDialog().show());
    }

    @JavascriptInterface
    public void feedbackNotify(String msg) {
        LogTool.w("aw_h5js" + msg);
        // The listener is read inside the posted runnable, so it is checked when the runnable
        // runs, and a null listener drops the message.
        MainLooper.getInstance().post(() -> {
            if (AwSDK.feedbackListener != null) {
                AwSDK.feedbackListener.onResult(msg);
            }
        });
    }

}
