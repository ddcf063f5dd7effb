/*
 * Reads channel settings from the app's manifest metadata and starts the attribution SDK for the
 * one channel named by channelType. It then forwards launch, login, register, payment and page
 * lifecycle events to that SDK. Every public entry point first checks IS_SDK_REPORT, and most also
 * need isInit, which only the channel init methods set; so init() must run before any initX
 * method, and those before the report methods. Next to each channel call, centerReport saves an
 * "ad_report" event through MMKVUtils. For "toutiao", ttPayData and ttAmount carry a payment from
 * payChannelReport to that SDK's asynchronous success callback.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.TTReportBean;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.permissions.XXPermissionUtils;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道上报
 */
@SuppressWarnings("ALL")
public class ChannelManage {

    /**
     * 是否sdk内部上报
     */
    public static volatile boolean IS_SDK_REPORT = true;

    /**
     * Read only by tencentReportStart; while it is false, the START_APP action on activation and
     * on resume is skipped for "tencent", though initTencent still logs one START_APP itself.
     */
    public static volatile boolean TENCENT_IS_ACTIVATE = false;

    /**
     * Filled by init(). A metadata value of "0" for channelType or appId becomes "", so the
     * Kits.Empty.check guards treat it as unset. appName holds AW_USER_ACTION_SET_ID and is passed
     * to each SDK in a different role.
     */
    public static String channelType, channelId, regChannelId, appName, appId;
    /**
     * Set true at the end of each channel init method, right after that SDK's init call returns,
     * not when an asynchronous init callback reports success.
     */
    public static volatile boolean isInit = false;

    // 头条
    public static int ttAmount;
    /**
     * Holds the last successful payment until the "toutiao" purchase callback reports and clears
     * it. Only one payment is kept, so a second payChannelReport before the callback arrives
     * overwrites the first.
     */
    public static PayData ttPayData;

    /**
     * Must run before any initX or report method, because they all compare channelType and pass
     * appId, channelId and appName as loaded here.
     */
    public static void init() {
        LogTool.e("");
        channelId = Kits.Package.getAppMetaData("AW_CHANNEL_ID");
        regChannelId = channelId;
        channelType = Kits.Package.getAppMetaData("AW_SDK_CHANNEL_TYPE");
        // Example: AW_SDK_CHANNEL_TYPE set to "0" gives channelType "", so every init and report
        // method returns at its empty check.
        if (channelType.equals("0")) {
            channelType = "";
        }
        appId = Kits.Package.getAppMetaData("AW_CHANNEL_APP_ID");
        if (appId.equals("0")) {
            appId = "";
        }
        appName = Kits.Package.getAppMetaData("AW_USER_ACTION_SET_ID");

    }

    // 头条渠道
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void initTouTiao() {
        // Runs only when SDK reporting is on and channelType is exactly "toutiao"; the other init
        // methods use the same pattern with their own channel name.
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || !channelType.equals("toutiao")) {
            return;
        }

        Log.d(LogTool.TAG_PUBLIC, "头条渠道 --> appId:" + appId + "，渠道标识id:" + channelId);

        // 头条初始化参数类
        BDConvertConfig bdConvertConfig = new BDConvertConfig();
        // 是否自动采集安装事件，默认情况下首次启动激活上报安装事件
        bdConvertConfig.setAutoSendLaunchEvent(true);
        // 是否必要参数调试，默认为false
        bdConvertConfig.setEnableLog(LogTool.isDebug);
        // 游戏时长打点，对于合作模式为CPD的游戏APP，开关需要打开，默认为false
        bdConvertConfig.setPlaySessionEnable(true);
        // 是否获取oaid
        bdConvertConfig.setEnableOAID(true);

        // Each callback turns an SDK outcome into a TTReportBean with report_status "1" or "0" and
        // passes it to centerReport. Init results use report_type "init"; send results use the
        // SDK's own event name, so "toutiao" login, register and pay records come only from here.
        bdConvertConfig.setLifecycleCallback(new BDConvertLifecycleCallback() {
            @Override
            public void onInitSuccess() {
                LogTool.d("toutiao_onInitSuccess");
                TTReportBean bean = new TTReportBean();
                bean.report_status = "1";// 1为成功，0为失败
                centerReport(null, 0, channelType, "init", bean);
            }

            @Override
            public void onInitFailure(int code, Throwable throwable) {
                LogTool.e("toutiao_onInitFailure: " + code, throwable);
                TTReportBean bean = new TTReportBean();
                bean.reason = code + "";
                bean.error_msg = throwable == null ? "" : throwable.getMessage();
                bean.report_status = "0";// 1为成功，0为失败
                centerReport(null, 0, channelType, "init", bean);
            }

            @Override
            public void onOtherError(int code, Throwable throwable) {
                LogTool.e("头条上报 onOtherError: " + code, throwable);
                TTReportBean bean = new TTReportBean();
                bean.reason = code + "";
                bean.error_msg = throwable == null ? "" : throwable.getMessage();
                bean.report_status = "0";// 1为成功，0为失败
                centerReport(null, 0, channelType, "toutiao_other_error", bean);
            }

            @Override
            public void onEventSendFailure(String event, int code, String reqid, Throwable throwable) {
                LogTool.e("onEventSendFailure: " + event + "-" + code + " " + reqid, throwable);
                TTReportBean bean = new TTReportBean();
                bean.reason = code + "";
                bean.request_id = reqid;
                bean.error_msg = throwable == null ? "" : throwable.getMessage();
                bean.report_status = "0";// 1为成功，0为失败
                centerReport(null, 0, channelType, event, bean);

            }

            @Override
            public void onEventSendSuccess(String event, String reqid) {
                LogTool.d("toutiao_onEventSendSuccess: " + event + "-" + reqid);
                TTReportBean bean = new TTReportBean();
                bean.report_status = "1";// 1为成功，0为失败
                bean.request_id = reqid;
                // Any event name containing "purchase" takes the payment stored by
                // payChannelReport. Clearing it afterwards means a later purchase callback without
                // a new payment reports null data and amount 0.
                if (event.contains("purchase")) {
                    centerReport(ttPayData, ttAmount, channelType, event, bean);
                    ttPayData = null;
                    ttAmount = 0;
                } else {
                    centerReport(null, 0, channelType, event, bean);
                }

            }
        });

        // Uses AwSDK.mApplication and AwSDK.mActivity, so both must be set first; isInit becomes
        // true even if onInitFailure fires later.
        BDConvert.INSTANCE.init(AwSDK.mApplication, bdConvertConfig, AwSDK.mActivity);
        isInit = true;

    }

    // 腾讯广点通
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void initTencent() {
        // Proceeds only for channelType "tencent". loginChannelReport and registerChannelReport
        // also call this for YLH packages, and it still returns here unless the channel is
        // "tencent".
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || !channelType.equals("tencent")) {
            return;
        }

        Log.d(LogTool.TAG_PUBLIC,
                "腾讯广点通 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，行为数据源id:" + appName);

        // 初始化数据
        GDTAction.init(AwSDK.mApplication, appName, appId, channelId);
        // isInit is set before start() and the START_APP action; this START_APP does not depend on
        // TENCENT_IS_ACTIVATE, unlike tencentReportStart.
        isInit = true;

        // 上报之前先调用start
        GDTAction.start();
        // type-START_APP 启动
        GDTAction.logAction("START_APP");
    }

    // 快手
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void initKs() {
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || !channelType.equals("kuaishou")) {
            return;
        }

        Log.d(LogTool.TAG_PUBLIC,
                "快手 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，appName:" + appName);

        // channelId is passed as the app channel, and SDK debug output follows LogTool.isDebug.
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(AwSDK.mApplication)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(channelId)
                .setEnableDebug(LogTool.isDebug)
                .build());

        isInit = true;
    }

    // 百度
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void initBaidu() {
        // Unlike the other init methods, this guard does not compare channelType with a channel
        // name; it goes on whenever channelType, appId and appName are all non-empty.
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || Kits.Empty.check(appId)
                || Kits.Empty.check(appName)) {
            return;
        }

        Log.d(LogTool.TAG_PUBLIC,
                "百度营销 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，密钥:" + appName);

        BaiduAction.setPrintLog(LogTool.isDebug);// 开启调试日志
        // 关闭剪切板读取
        BaiduAction.enableClip(false);
        // appId must be a decimal number here, or Long.parseLong throws NumberFormatException;
        // appName is passed as the second argument.
        BaiduAction.init(AwSDK.mApplication, Long.parseLong(appId), appName);
        // 激活间隔天数7天
        BaiduAction.setActivateInterval(AwSDK.mApplication, 7);

        // 隐私授权状态：未同意
        BaiduAction.setPrivacyStatus(0);

        // The privacy status starts as 0 here and changes to 1 only in handleBaiduPermission.
        isInit = true;
    }

    /**
     * 百度权限弹框处理
     */
    public static void handleBaiduPermission() {
        // Sets the privacy status to 1, then passes the current READ_PHONE_STATE grant state to
        // BaiduAction as if it were a permission result; runs only for channelType "baidu".
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || !channelType.equals("baidu")) {
            return;
        }

        BaiduAction.setPrivacyStatus(1);
        int[] grantResults = new int[1];
        // 0 and -1 are the values Android uses for PackageManager.PERMISSION_GRANTED and
        // PERMISSION_DENIED.
        grantResults[0] = XXPermissionUtils.isPermissionGranted(AwSDK.mApplication,
                "android.permission.READ_PHONE_STATE")
                ? 0
                : -1;
        BaiduAction.onRequestPermissionsResult(1024, new String[] {"android.permission.READ_PHONE_STATE"},
                grantResults);
    }

    // 抖音小手柄
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void initDy() {
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || !channelType.equals("dyxsb")) {
            return;
        }

        Log.d(LogTool.TAG_PUBLIC,
                "抖音小手柄 --> 渠道appId:" + appId + "，渠道标识id:" + channelId + "，appName:" + appName);

        InitConfig initConfig = new InitConfig.Builder()
                .packageChannel("douyin")
                .build();
        // Needs AwSDK.mActivity. On success the same activity is registered as the game activity;
        // a failure is only logged.
        GBCommonSDK.init(AwSDK.mActivity, new InitCallback() {

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                LogTool.d("抖音小手柄初始化失败");
            }

            @Override
            public void onSuccess() {
                LogTool.d("抖音小手柄初始化成功");
                GBCommonSDK.setGameActivity(AwSDK.mActivity);
            }

        }, initConfig);

        // isInit is set without waiting for the onSuccess or onFailed callback above.
        isInit = true;
    }

    //    抖音application初始化
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void initDyApplication(Application application) {
        // Meant to run while the Application is being created. It does not set isInit, and init()
        // must already have loaded channelType for the check to match.
        if (!IS_SDK_REPORT || Kits.Empty.check(channelType) || !channelType.equals("dyxsb")) {
            return;
        }

        GBCommonSDK.onCreate(application);

        LogTool.d("抖音小手柄初始化application");
    }

    /**
     * 渠道激活上报
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void activateReport() {
        // Sends the launch activation for the current channel. "toutiao" gets no call here because
        // setAutoSendLaunchEvent(true) lets its SDK send launches itself; "baidu" gets none
        // either.
        if (IS_SDK_REPORT && isInit) {
            if (!Kits.Empty.check(channelType)) {
                Log.d(LogTool.TAG_PUBLIC, "启动激活渠道类型：" + channelType + "，渠道appId:" + appId + "，渠道标识id:"
                        + channelId);
                if ("tencent".equals(channelType)) {
                    tencentReportStart();
                } else if ("kuaishou".equals(channelType)) {
                    TurboAgent.onAppActive();
                } else if ("dyxsb".equals(channelType)) {// 抖音小手柄，封装的是包含激活的事件上报，只能调用一次，所以通过另一个flag做限制
                    // onGameActive runs only while MMKVUtils.isActiveReported() returns false; its
                    // boolean result is only logged.
                    if (!MMKVUtils.isActiveReported()) {
                        boolean result = DataLinkReportService.getInstance().onGameActive();
                        LogTool.d("抖音小手柄启动激活上报结果：" + result);
                    }
                }

            }

        }

    }

    /**
     * Called from activateReport and onResume, so with TENCENT_IS_ACTIVATE on and a non-YLH
     * package, START_APP is logged on activation and on every resume.
     */
    private static void tencentReportStart() {
        if (!TENCENT_IS_ACTIVATE) {
            return;
        }

        if (Constants.IS_YLH_PACKAGE) {
            return;
        }

        // start
        GDTAction.logAction("START_APP");
    }

    // 登录渠道上报
    public static void loginChannelReport(String loginType) {
        // Login report flow: check the switches, skip returning users, record a local "ad_report"
        // for channels other than "toutiao", then call the channel SDK.
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            // After initTencent the method continues whether or not isInit became true.
            if (Constants.IS_YLH_PACKAGE) {// YLH包未初始化时单独初始化一次
                initTencent();
            } else {
                return;
            }
        }

        if (Kits.Empty.check(channelType)) {
            return;
        }

        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();

        // The returning-user check applies only when a stored user has a non-empty account; with
        // no stored user, the login is always reported.
        if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
            // 老用户回流上报，不上报
            long timestamp = userInfo.new_game_user_regtime;
            // Whole days since new_game_user_regtime, which is in Unix seconds. Example: a
            // difference of 864,000 s divided by 86,400 gives 10 days; any remainder is dropped,
            // so 23 hours counts as 0.
            long days = (System.currentTimeMillis() / 1000 - timestamp) / (24 * 60 * 60);
            if (days > Constants.SINCE_RETURN_PERIOD) {
                return;
            }
        }

        Log.d(LogTool.TAG_PUBLIC, "登录成功上报渠道 awSdkChannelType:" + channelType + "，loginType：" + loginType);

        // The "toutiao" record is written later by onEventSendSuccess or onEventSendFailure, so
        // writing it here too would duplicate it.
        if (!"toutiao".equals(channelType)) {
//            头条sdk自己处理
            TTReportBean bean = new TTReportBean();
            bean.report_status = "1";// 1为成功，0为失败
            centerReport(null, 0, channelType, "login", bean);
        }

        // "kuaishou" has no login call and falls to default.
        switch (channelType) {
            case "tencent":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    // 设置用户账号唯一标识
                    GDTAction.setUserUniqueId(userInfo.account);
                }
                // 登录上报
                ActionUtils.onLogin(loginType, true);
                break;
            case "toutiao":
                JSONObject loginJsonObject = new JSONObject();
                // A JSONException is only printed, and the event is still sent, with or without
                // login_type.
                try {
                    loginJsonObject.put("login_type", loginType);// 否	String	字段含义：登录类型
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ConvertReportHelper.onEventV3("login", loginJsonObject);
                break;
            case "baidu":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // 登录上报
                        jsonObject.put("awsdk_userId", userInfo.account); // key固定为"awsdk_userId"，长度小于等于255，玩家登录的唯一标识。

                        BaiduAction.logAction("LOGIN", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "dyxsb":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    // Passes the account and the current time in Unix seconds; the result is only
                    // logged.
                    boolean result = ((IDataLinkService) GBCommonSDK.getService(IDataLinkService.class))
                            .onAccountLogin(userInfo.account,
                                    System.currentTimeMillis() / 1000);
                    LogTool.d("抖音登录上报:" + channelType + "，loginType：" + loginType + "，result：" + result);
                }
                break;
            default:
                break;
        }
    }

    // 注册渠道上报
    public static void registerChannelReport(String registerType) {
        // Same order of checks as loginChannelReport, but without the returning-user skip.
        if (!IS_SDK_REPORT) {
            return;
        }
        if (!isInit) {
            if (Constants.IS_YLH_PACKAGE) {// YLH包未初始化时单独初始化一次
                initTencent();
            } else {
                return;
            }
        }
        if (Kits.Empty.check(channelType)) {
            return;
        }
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        Log.d(LogTool.TAG_PUBLIC, "注册成功上报渠道 awSdkChannelType:" + channelType + "，registerType："
                + registerType);

        if (!"toutiao".equals(channelType)) {
            TTReportBean bean = new TTReportBean();
            bean.report_status = "1";// 1为成功，0为失败
            centerReport(null, 0, channelType, "register", bean);
        }

        switch (channelType) {
            case "tencent":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    // 设置用户账号唯一标识
                    GDTAction.setUserUniqueId(userInfo.account);
                }

                // YLH packages log START_APP at registration, and IS_YLH_PACKAGE2 stops the
                // onRegister call; both flags are independent of channelType.
                if (Constants.IS_YLH_PACKAGE) {
                    // type-START_APP 启动
                    GDTAction.logAction("START_APP");
                }

                // 注册上报
                if (!Constants.IS_YLH_PACKAGE2) {
                    ActionUtils.onRegister(registerType, true);
                }
                break;
            case "toutiao":
                // The "toutiao" register result reaches centerReport through the lifecycle
                // callbacks set in initTouTiao.
                ConvertReportHelper.onEventRegister(registerType, true);
                break;
            case "baidu":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    // 注册上报
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("awsdk_userId", userInfo.account); // key固定为"awsdk_userId"，长度小于等于255，玩家登录的唯一标识。

                        BaiduAction.logAction("REGISTER", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "dyxsb":
                if (userInfo != null && !Kits.Empty.check(userInfo.account)) {
                    boolean result = ((IDataLinkService) GBCommonSDK.getService(IDataLinkService.class))
                            .onAccountRegister(userInfo.account);
                    LogTool.d("抖音注册上报:" + channelType + "，registerType：" + registerType + "，result：" + result);
                }
                break;
            case "kuaishou":
                // 注册上报
                TurboAgent.onRegister();
                break;

            default:
                break;
        }
    }

    // 用户重置 如退出登录时不再上报角色信息
    public static void channelResetUser() {
        // Only "tencent" has per-user state to clear; the other channels just log.
        if (!IS_SDK_REPORT || !isInit || Kits.Empty.check(channelType)) {
            return;
        }

        Log.d(LogTool.TAG_PUBLIC, "渠道用户登出");

        if (channelType.equals("tencent")) {
            GDTAction.setUserUniqueId(null);
        }

    }

    // 支付渠道上报 广点通小额充值金额（人民币：元）需要乘100
    public static synchronized void payChannelReport(PayData payData, boolean isSuccess,
                                              String amount_unit) {
        // synchronized because it clears the pay indent and writes ttAmount and ttPayData, so two
        // concurrent success reports cannot both pass the pay-indent check.
        if (!IS_SDK_REPORT) {
            return;
        }

        if (!isInit) {
            return;
        }
        if (Kits.Empty.check(channelType)) {
            return;
        }

        // 用于判断是否需要上报
        if (MMKVUtils.getPayIndent() == null) {
            return;
        }

        // The indent is checked before isSuccess, so a failed payment leaves it stored for a later
        // successful report.
        if (!isSuccess) {
            return;
        }

        String payType = payData.getPayType();

        Log.d(LogTool.TAG_PUBLIC, "支付成功上报渠道 awSdkChannelType:" + channelType + "，payType：" + payType);
        // Clearing the indent makes any repeat call for the same payment stop at the null check
        // above. payData must not be null, since getPayType was already called on it.
        MMKVUtils.savePayIndent(null);

        String amount = amount_unit;
        if (channelType.equals("tencent") || channelType.equals("baidu") || channelType.equals("dyxsb")) {
            // These three channels get the amount in hundredths. Example: "6.5" becomes BigDecimal
            // 650.0, string "650.0"; a non-numeric amount_unit makes Double.parseDouble throw
            // NumberFormatException.
            amount = String.valueOf(BigDecimal.valueOf(Double.parseDouble(amount)).multiply(new BigDecimal(100)));
        }
        // Takes the integer part. Example: "650.0" gives 650, while an unconverted "6.5" for
        // "toutiao" gives 6.
        int iAmount = getReportAmount(amount);
        // A converted value under 100 is multiplied by 100 again, and an
        // "app_channel_amount_report_failed" event holding the payData JSON is saved. Example:
        // "0.5" becomes 50, then 5000.
        if ((channelType.equals("tencent") || channelType.equals("baidu") || channelType.equals("dyxsb"))
                && iAmount < 100) {
            iAmount = iAmount * 100;
            EventData.EventsBean eventsBean = new EventData.EventsBean();
            eventsBean.event = "app_channel_amount_report_failed";
            eventsBean.properties.put("data", FastJsonUtils.toJson(payData));
            MMKVUtils.saveEventData(eventsBean);
        }

        // Stored for every channel, but read only by the "toutiao" success callback.
        ttAmount = iAmount;
        ttPayData = payData;

        if (!"toutiao".equals(channelType)) {
            TTReportBean bean = new TTReportBean();
            bean.report_status = "1";// 1为成功，0为失败
            centerReport(payData, iAmount, channelType, "pay", bean);
        }

        switch (channelType) {
            // iAmount is in hundredths here, while payData.amount_unit is passed unchanged.
            case "tencent":
                // 充值上报
                ActionUtils.onPurchase(payData.goodsType, payData.goodsName, payData.goodsId,
                        payData.goodsNum, payType, payData.amount_unit, iAmount, true);
                break;
            case "toutiao":
                // For "toutiao" iAmount is the whole-yuan integer part, sent with the fixed
                // currency "¥".
                ConvertReportHelper.onEventPurchase(payData.goodsType, payData.goodsName, payData.goodsId,
                        payData.goodsNum, payType, "¥", true, iAmount);
                break;
            case "baidu":
                try {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("purchase_money", iAmount); // key固定为"purchase_money"，数值类型。

                    BaiduAction.logAction("PURCHASE", jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "dyxsb":
                LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
                String userId = userInfo != null ? userInfo.account : "";
                // userId is "" when no user is stored; the role comes from Constants.role_id and
                // the order number from payData.getSdkOrderNum().
                boolean result = ((IDataLinkService) GBCommonSDK.getService(IDataLinkService.class))
                        .onPay(userId, Constants.role_id,
                                payData.getSdkOrderNum(), iAmount, payData.goodsId, payData.goodsName, "");
                LogTool.d("抖音支付上报:" + result + " amount:" + iAmount);
                break;
            // Passes the unscaled amount as a double, so fractions are kept: "6.5" is sent as 6.5,
            // not 6.
            case "kuaishou":
                // 充值上报
                TurboAgent.onPay(Double.parseDouble(amount));
                break;
            default:
                break;
        }
    }

    // 所有平台上报，以此为入口
    private static void centerReport(PayData payData, int iAmount, String platform, String report_type, TTReportBean bean) {
        // Writes one "ad_report" event per call through MMKVUtils.saveEventData. Status fields
        // come from the bean; payment fields are added only when payData is not null, with
        // currency fixed to "¥".
        LogTool.d("platform-" + platform + " --- report_type-" + report_type);
        EventData.EventsBean eventsBean = new EventData.EventsBean();
        eventsBean.event = "ad_report";
        Map<String, Object> properties = eventsBean.properties;
        properties.put("platform", platform);
        properties.put("report_type", report_type);

        // Every call in this class passes a bean; the null check lets a call without status fields
        // still save platform and report_type.
        if (bean != null) {
            properties.put("reason", bean.reason); //String 否 错误码，当report_status为0时上报
            properties.put("error_msg", bean.error_msg); //String 否 错误信息，当report_status为0时上报
            properties.put("request_id", bean.request_id); //String 否 请求id
            properties.put("report_status", bean.report_status); //String 是 上报上送状态，1为成功，0为失败
        }

        if (payData != null) {
            properties.put("goods_type", payData.goodsType); //商品类型，上报充值信息时传
            properties.put("goods_name", payData.goodsName); //充值商品名称，上报充值信息时传
            properties.put("goods_id", payData.goodsId); //充值商品id，上报充值信息时传
            properties.put("goods_num", payData.goodsNum); //充值商品数量，上报充值信息时传
            properties.put("order_id", payData.getSdkOrderNum()); //订单号，上报充值信息时传
            properties.put("pay_type", payData.getPayType()); //充值类型，上报充值信息时传
            properties.put("currency_type", "¥"); //货币类型，上报充值信息时传
            properties.put("amount", iAmount); //Int 回传金额，上报充值信息时传
        }

        MMKVUtils.saveEventData(eventsBean);
    }

    /**
     * 取金额的整数部分，返回int类型，无法解析时返回0
     */
    public static int getReportAmount(String data) {
        // Drops everything after the first dot and parses the rest. Example: "650.0" splits into
        // "650" and "0", giving 650. A digits-only part beyond int range, such as "3000000000",
        // makes Integer.parseInt throw NumberFormatException.
        if (Kits.Empty.check(data)) {
            return 0;
        }

        String[] split = data.split("\\.");
        data = split[0];

        if (Kits.Empty.isDigitsOnly(data)) {
            return Integer.parseInt(data);
        }
        return 0;
    }

    /**
     * Each resume logs START_APP for "tencent", subject to tencentReportStart's checks, and marks
     * a page resume for "kuaishou"; other channels do nothing.
     */
    public static void onResume(Activity activity) {
        if (!IS_SDK_REPORT || !isInit || Kits.Empty.check(channelType)) {
            return;
        }
        switch (channelType) {
            case "tencent":
                tencentReportStart();
                break;
            case "kuaishou":
                LogTool.d("快手onResume");
                TurboAgent.onPageResume();
                break;
        }
    }

    /**
     * Only "kuaishou" tracks page pauses, as the pair of onPageResume.
     */
    public static void onPause(Activity activity) {
        if (!IS_SDK_REPORT || !isInit || Kits.Empty.check(channelType)) {
            return;
        }
        switch (channelType) {
            case "kuaishou":
                LogTool.d("快手onPause");
                TurboAgent.onPagePause();
                break;
        }
    }

    /**
     * 抖音sdk传入唤起链接 deeplink。函数用于接收三端应用和网页到应用的跳转事件。
     */
    public static void handleOpenURL(Uri uri) {
        // Unlike the other methods, this checks neither IS_SDK_REPORT, isInit nor channelType; any
        // non-null URI goes to GBCommonSDK, and the result is only logged.
        if (uri == null) {
            return;
        }

        boolean result = GBCommonSDK.handleOpenURL(uri.toString());
        if (result) {
            LogTool.d("抖音sdk处理scheme：true");
        } else {
            LogTool.d("抖音sdk不处理scheme：false");
        }

    }

}
