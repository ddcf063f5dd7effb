/*
 * Builds and sends the SDK's server requests and acts on their results. Most public static methods
 * fill a parameter map, often sign it, and pick a service from Api. The call then goes through
 * XApi's transformer and scheduler, and the result reaches either a caller-supplied
 * BaseHttpListener or an inline listener that updates shared static fields and opens dialogs. A
 * signed request sorts the map by key, joins it with HttpUtil.getParamStr, appends
 * Constants.APP_KEY, and MD5-hashes that string into a sign entry added last. Results are shared
 * through static fields here and on Constants, AwSDK, dialogs and presenters, so one call can feed
 * a later one. Event reporting runs on AppExecutors with blocking posts, and getNotice falls
 * through to getRanking, which falls through to BindPhoneDialog.hintBindPhone.
 */
package com.beldano.sdk.net;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.base.BaseHttpResult;
import com.beldano.sdk.bean.ActiveReportData;
import com.beldano.sdk.bean.ApplyContractBean;
import com.beldano.sdk.bean.AuthNameBean;
import com.beldano.sdk.bean.BalanceBean;
import com.beldano.sdk.bean.BindInfoBean;
import com.beldano.sdk.bean.BindWXBean;
import com.beldano.sdk.bean.CheckVersionBean;
import com.beldano.sdk.bean.CommunityVipInfo;
import com.beldano.sdk.bean.CouponBean;
import com.beldano.sdk.bean.EventData;
import com.beldano.sdk.bean.EventV3Data;
import com.beldano.sdk.bean.ExeCmdBodyBean;
import com.beldano.sdk.bean.FindAccountWithDeviceBean;
import com.beldano.sdk.bean.FindAccountWithPhoneBean;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.NoticeBean;
import com.beldano.sdk.bean.NoticeBeforeLoginBean;
import com.beldano.sdk.bean.OaidCertBean;
import com.beldano.sdk.bean.PayConfigBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayHandData;
import com.beldano.sdk.bean.PayResultBean;
import com.beldano.sdk.bean.PcRechargeGearsBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RankingBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.bean.RollMsgBean;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareConfigBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.bean.ShareResultBean;
import com.beldano.sdk.bean.SocketToHttpBackBean;
import com.beldano.sdk.callback.ExeCmdListener;
import com.beldano.sdk.callback.IndentCheckListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.floatball.RollMsgHelper;
import com.beldano.sdk.floatball.floatballview.RollMsgView;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.activity.WebPayActivity;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.BindPhoneDialog;
import com.beldano.sdk.ui.dialog.CashCouponDialog;
import com.beldano.sdk.ui.dialog.H5PayDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.PayDialog;
import com.beldano.sdk.ui.dialog.PcPayRechargeDialog;
import com.beldano.sdk.ui.dialog.QRDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RankingDialog;
import com.beldano.sdk.ui.dialog.ScanSuccessDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.ui.present.EventDataV3Present;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.OpenInstallPresent;
import com.beldano.sdk.ui.present.SinaSharePresent;
import com.beldano.sdk.ui.present.SingleGamePresent;
import com.beldano.sdk.ui.present.TencentSharePresent;
import com.beldano.sdk.ui.present.taptap.TapTapPresent;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Base64Util;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.HttpUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MD5Util;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ProgressDialogUtil;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.beldano.sdk.util.xxeta.XXTeaUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sdk.alipay.AliPayRecharge;
import sdk.weichat.extension.WeChatExtension;
import sdk.weichat.pay.WeChatRecharge;

/**
 * Stateless apart from the public static flags below. Every method is static and starts its
 * request from whatever thread calls it; listeners run on the scheduler that XApi.getScheduler
 * selects.
 */
public class HttpClient {

    /**
     * Busy flag for the event uploader. reportEventV3 sets it on entry and clears it on every exit
     * path, and the repeating task in reportEvent skips a tick while it is true. Without it, a
     * slow upload would overlap the next one and post the same events twice.
     */
    public static boolean IS_REQUEST = false;
    public static boolean EVENT_REPORT_FLAG = true;
    /**
     * Gates the v3 success log lines. It starts true, so each successful main upload logs. The
     * first successful sys upload sets it false, which silences both the main and the sys success
     * logs from then on.
     */
    public static boolean EVENT_V3_REPORT_FLAG = true;
    /**
     * Retry counter for checkVersion. onFail retries while it is below 1, so one failure causes
     * exactly one retry. Only a successful response resets it to 0.
     */
    public static int checkVersionRetry = 0;
    /**
     * Makes loginSuccessRequest run its work once. This class only ever sets it to true.
     */
    public static boolean isLoginSuccessRequest = false;

    /**
     * One-shot post-login hook. Later calls return at once, so the roll-message timer is never
     * scheduled twice from here.
     */
    public static void loginSuccessRequest() {
        if (isLoginSuccessRequest) {
            return;
        }
        // The flag is set before the calls below, so a call made while they are still running also
        // returns early.
        isLoginSuccessRequest = true;
        //定时获取滚动消息
        clockGetRollMsg();
        //单机游戏无网络处理
        SingleGamePresent.handleNoNetwork();
    }

    //按sdk配置定时上报事件
    public static void reportEvent(SdkConfigBean.DataBean dataBean) {
        // checkReportConfig returns true when reporting must not happen, so a true result means
        // stop.
        if (checkReportConfig(dataBean)) {
            return;
        }
        // Starts a repeating task: the first run is immediate and each later run begins 3000 ms
        // after the previous one ends. The task only queues work on networkIO through startReport,
        // so the real pacing comes from the IS_REQUEST check. Each call to reportEvent adds
        // another repeating task, and nothing in this class cancels them.
        AppExecutors.getInstance()
                .scheduledExecutor()
                .scheduleWithFixedDelay(() -> {
                    // While leftover data from an earlier session is being cleared, this round is
                    // skipped so old and new events are not mixed.
                    if (EventDataV3Present.isTemporary) {
                        LogTool.d("正在清理上次遗留数据，延迟到下轮上报");
                        return;
                    }
                    // The upload runs on another executor, so a tick can fire while the last post
                    // is still pending. Skipping here keeps uploads one at a time.
                    if (IS_REQUEST) {
                        LogTool.d("未完成上次请求");
                        return;
                    }
                    startReport(dataBean);
                },
                        0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns true, meaning do not report, in three cases: both event URLs are empty, dataBean or
     * its dc is null, or both dc switches are 0. Example: is_report_to_dc_v2 = 0 and
     * is_report_to_dc_v3 = 1 gives false, so reporting goes ahead; v3 still decides separately in
     * reportEventV3.
     */
    private static boolean checkReportConfig(SdkConfigBean.DataBean dataBean) {
        if (Kits.Empty.check(Api.EVENT_URL) && Kits.Empty.check(Api.EVENT_URL_V3)) {
            return true;
        }
        if (dataBean != null && dataBean.dc != null) {
            return dataBean.dc.is_report_to_dc_v2 == 0 && dataBean.dc.is_report_to_dc_v3 == 0;
        }
        return true;
    }

    /**
     * Repeats the config check so it can be called on its own. Once the check passes, dataBean and
     * dataBean.dc are known to be non-null, which is why dc is read below without a null test.
     */
    public static void startReport(SdkConfigBean.DataBean dataBean) {
        if (checkReportConfig(dataBean)) {
            return;
        }
        // Both lists are read on the calling thread. Only the emptiness of the normal list decides
        // whether an upload starts; the sys list travels with it and is posted only after the
        // normal upload succeeds.
        List<EventV3Data> reportEvent = EventDataV3Present.getReportEventList();
        List<EventV3Data> reportEventSys = EventDataV3Present.getLocalSysEventList();

        if (!Kits.Empty.check(reportEvent)) {
            SdkConfigBean.DataBean.DCBean dc = dataBean.dc;
            // dc is copied into a local so the lambda holds the bean as it was when the task was
            // queued.
            AppExecutors.getInstance().networkIO().execute(() -> reportEventV3(dc, reportEvent, reportEventSys));
        }
    }

    /**
     * Runs on a network thread because HttpUtil.sendPost blocks. dcBean must be non-null. Every
     * early return clears IS_REQUEST so the scheduler can try again next tick. The events are
     * cleared only after a "200" result.
     */
    public static void reportEventV3(SdkConfigBean.DataBean.DCBean dcBean, List<EventV3Data> eventV3Data, List<EventV3Data> eventV3SysData) {
        IS_REQUEST = true;
        //判断是否开启上报
        if (dcBean.is_report_to_dc_v3 == 0 || Kits.Empty.check(Api.EVENT_URL_V3)) {
            IS_REQUEST = false;
            return;
        }

        // With an empty list there is nothing to post; the flag is released before returning.
        if (Kits.Empty.check(eventV3Data)) {
            IS_REQUEST = false;
            return;
        }
        //判断上报数据不为空
        boolean isError = true;
        // The upload goes ahead if at least one entry has events. A list whose entries all have
        // empty events is treated as nothing to send.
        for (EventV3Data v3data : eventV3Data) {
            if (!Kits.Empty.check(v3data.events)) {
                isError = false;
                break;
            }
        }
        if (isError) {
            IS_REQUEST = false;
            return;
        }

        // The whole list is serialized once. The same json string is both signed and sent as the
        // body, so the signature covers exactly the bytes posted.
        String json = FastJsonUtils.toJson(eventV3Data);
        if (Kits.Empty.check(json)) {
            LogTool.e("json is null!");
            IS_REQUEST = false;
            return;
        }

        LogTool.v("aw_event_v3", "数据中心3.0开始上报数据：" + json);
        // Unix time in seconds, not milliseconds as in the map-signed requests below.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String groupAlias = dcBean.alias;
        // The auth value has the form alias_timestamp_md5, where md5 hashes
        // alias_timestamp_json_key. Example: with alias g1, timestamp 100, body J and decrypted
        // key K, the hash input is "g1_100_J_K", and the value sent is Base64 of "g1_100_"
        // followed by that hash.
        String originSignResult = groupAlias + "_" + timestamp + "_";
        // dcBean.key is decrypted with XXTeaUtil using Constants.APP_KEY before it joins the hash
        // input; the plain key is never sent.
        String md5params = originSignResult + json + "_" + XXTeaUtil.decryptBase64StringToString(dcBean.key, Constants.APP_KEY);
        String sign = MD5Util.md5Encode(md5params);
        originSignResult = originSignResult + sign;
        originSignResult = Base64Util.encode(originSignResult);
        // sendPost hands back a result string, which is compared with "200" below.
        String ret = HttpUtil.sendPost(Api.EVENT_URL_V3, originSignResult, json);

        LogTool.v("aw_event_v3", "数据中心3.0上报请求返回code:" + ret);
        // The flag is released here, before the sys upload, so the next tick is not held back by
        // that second post.
        IS_REQUEST = false;

        // Only a "200" result clears the queued events. Any other result leaves them stored, so
        // the next tick sends them again.
        if (ret.equals("200")) {
            if (EVENT_V3_REPORT_FLAG) {
                LogTool.w("aw_event_v3", "数据中心3.0上报成功");
            }
            // Sys events are signed with the awsdk alias and key instead of the game's, but go to
            // the same URL.
            if (!Kits.Empty.check(eventV3SysData)) {
                //有sys数据时使用awsdk的groupalias和key
                boolean allDataEmpty = true;
                // As with the main list, at least one entry must have events before a post is
                // made.
                for (EventV3Data eventV3SysDatum : eventV3SysData) {
                    if (!Kits.Empty.check(eventV3SysDatum.events)) {
                        allDataEmpty = false;
                        break;
                    }
                }
                if (!allDataEmpty) {
                    json = FastJsonUtils.toJson(eventV3SysData);
                    LogTool.v("aw_event_v3", "数据中心3.0开始上报SYS数据：" + json);
                    groupAlias = dcBean.awsdk_alias;
                    // A fresh timestamp is taken because time has passed since the first post.
                    timestamp = System.currentTimeMillis() / 1000 + "";
                    originSignResult = groupAlias + "_" + timestamp + "_";
                    md5params = originSignResult + json + "_" + XXTeaUtil.decryptBase64StringToString(dcBean.awsdk_key, Constants.APP_KEY);
                    sign = MD5Util.md5Encode(md5params);
                    originSignResult = originSignResult + sign;
                    originSignResult = Base64Util.encode(originSignResult);
                    ret = HttpUtil.sendPost(Api.EVENT_URL_V3, originSignResult, json);
                    // The sys result only affects logging and the flag. It does not change what is
                    // cleared below.
                    if (ret.equals("200") && EVENT_V3_REPORT_FLAG) {
                        EVENT_V3_REPORT_FLAG = false;
                        LogTool.w("aw_event_v3", "数据中心3.0上报awsdk sys事件成功");
                    }
                }
            }
            // Only the main list is passed for clearing; the sys list is not passed here.
            EventDataV3Present.clearEventData(eventV3Data);
        }
    }


    /**
     * 检查版本
     */
    public static void checkVersion() {
        // Needs a stored user. Without one, the user is logged out locally and no request is sent.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            LoginPresent.handleLogout();
            return;
        }

        // These are the signed fields. sdk_ver here is "368", while other requests in this class
        // send "3.6.8".
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("channel_id", ChannelManage.channelId);
        param.put("app_ver", Kits.Package.getVersionName());
        param.put("version_code", Kits.Package.getVersionCode() + "");
        param.put("sdk_ver", "368");
        param.put("target_sdk_version", DeviceUtil.getTargetSdkVersion() + "");
        param.put("package_name", DeviceUtil.getPackageName());

        // Signing: sort by key, join with getParamStr, append APP_KEY, then MD5. Any field added
        // after this point is sent but not covered by the sign.
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        // user_id is added after signing, so it is not part of the signed string.
        param.put("user_id", userInfo.account);

        // Uses getApiServiceGo instead of getApiService.
        Api.getApiServiceGo()
                .checkVersion(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<CheckVersionBean>() {
                    @Override
                    public void onNext(CheckVersionBean obj) {
                        super.onNext(obj);
                        // A success, even after a retry, resets the counter so a later
                        // checkVersion gets its own retry.
                        checkVersionRetry = 0;
                        // The host callback receives the raw update data as JSON whether or not a
                        // dialog will be shown.
                        if (obj != null && obj.data != null) {
                            String s = FastJsonUtils.toJson(obj.data);
                            if (AwSDK.versionUpdateCallBack != null) {
                                AwSDK.versionUpdateCallBack.onCallBack(s);
                            }
                            CheckVersionBean.DataBean data = obj.data;
                            // The dialog appears only when all three hold. Example: update_url
                            // set, update_type 2 and is_popup 1 opens VersionUpdateDialog and
                            // skips the notice. update_type 3, or is_popup 0, falls through to the
                            // notice.
                            if (!Kits.Empty.check(data.update_url)
                                    && (data.update_type == 1 || data.update_type == 2)
                                    && data.is_popup == 1) {
                                //更新版本
                                VersionUpdateDialog.show(data);
                                // Returning here means the start notice is not shown while an
                                // update dialog is up.
                                return;
                            }
                        }
                        //没有更新就调公告
                        NoticeDialog.sdkStartNotice();
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // First failure: the counter goes to 1 and checkVersion runs again,
                        // rebuilding and re-signing all parameters. Second failure: the error goes
                        // to the base handler. A logged-out user at retry time ends in
                        // handleLogout instead.
                        if (checkVersionRetry < 1) {
                            checkVersionRetry++;
                            checkVersion();
                        } else {
                            super.onFail(e);
                        }
                    }
                });
    }

    //刷新token
    public static void refreshToken(String token, BaseHttpListener<LoginResultBean> baseHttpListener) {

        // The map is sent as built, with no sign field, and the caller's listener gets the result
        // directly. is_simulator is sent as the string "true" or "false".
        HashMap<String, String> extroInfo = new HashMap<>();
        extroInfo.put("token", token);
        extroInfo.put("machine_name", Build.MODEL);
        extroInfo.put("os", "android");
        // The imei fields are always sent as empty strings; oaid and android_id are the device
        // identifiers that carry values.
        extroInfo.put("imei", "");
        extroInfo.put("imei2", "");
        extroInfo.put("oaid", Constants.OAID);
        extroInfo.put("android_id", DeviceUtil.getAndroidId());
        extroInfo.put("mac", DeviceUtil.getMac());
        extroInfo.put("app_id", Constants.APP_ID);
        extroInfo.put("sdk_version", "3.6.8");
        extroInfo.put("app_version", Kits.Package.getVersionName());
        extroInfo.put("is_simulator", EmulatorDetectUtil.isEmulator(AwSDK.mActivity) + "");
        extroInfo.put("customer_id", Constants.CUSTOM_ID);

        // Goes through getApiService like the other token-based user requests.
        Api.getApiService()
                .refreshToken(extroInfo)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);

    }

    //定时间获取滚动数据
    public static void clockGetRollMsg() {

        // Decided once, at call time: if RollMsgView.isShow is false now, no timer is ever
        // started, even if it turns true later.
        if (!RollMsgView.isShow) {
            return;
        }
        // Runs immediately and then every 600 seconds after each run ends. Each run is only a
        // request, so the actual fetch happens asynchronously.
        AppExecutors.getInstance()
                .scheduledExecutor()
                .scheduleWithFixedDelay(() -> queryRollMsg(false),
                        0, 600, TimeUnit.SECONDS);
    }

    /**
     * Fetches the rolling messages and replaces the list RollMsgView shows. With isH5 true the
     * request adds self=1, and on success the view's closed state is cleared so it can show again.
     */
    public static void queryRollMsg(boolean isH5) {

        // Without a token, no request is made and the current list and view stay as they are.
        String token = MMKVUtils.getToken();
        if (Kits.Empty.check(token)) {
            return;
        }

        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        // self is only sent for H5-triggered fetches; the timer path always passes false.
        if (isH5) {
            param.put("self", "1");
        }
        Api.getApiService()
                .getRollMsg(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<RollMsgBean>() {
                    @Override
                    public void onNext(RollMsgBean rollMsgBean) {
                        // A null data block clears the list and hides the view, the same as a
                        // failure.
                        if (rollMsgBean.data == null) {
                            resetRollMsgData();
                            return;
                        }
                        // The list is replaced, not merged, and mCount goes back to 0 so display
                        // restarts at the first message.
                        RollMsgView.rollMsgList = rollMsgBean.data.list;
                        if (isH5) {
                            RollMsgView.isClickClose = false;
                        }
                        // show(false) is called after the list and counter are set, so the view
                        // starts from the new data.
                        RollMsgView.mCount = 0;
                        RollMsgHelper.get().show(false);
                    }

                    @Override
                    protected void onFail(NetError e) {
                        resetRollMsgData();
                    }

                    // Shared by the empty-data and failure paths: both drop the list and hide the
                    // view.
                    public void resetRollMsgData() {
                        RollMsgView.rollMsgList = null;
                        RollMsgHelper.get().hint();
                    }
                });
    }

    /**
     * Sends the session id from the weixin authorization with the token and package name. Success
     * reloads the floating-ball web view and passes data.data.weixin_info to the host listener if
     * one is set.
     */
    public static void bindWX(String session_id) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        param.put("session_id", session_id);
        param.put("package_name", DeviceUtil.getPackageName());
        // The progress dialog opens before the request starts.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .bindWX(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BindWXBean>() {
                    @Override
                    public void onNext(BindWXBean data) {
                        // The base onNext runs before the toast and callbacks.
                        super.onNext(data);
                        ToastUtil.toast(ResourceUtil.getString("aw_bind_success"));
                        FloatBallHelper.get().webViewReLoad();
                        if (AwSDK.bindWeChatListener != null) {
                            AwSDK.bindWeChatListener.bindSuccess(data.data.weixin_info);
                        }
                    }
                });
    }

    //请求用户信息
    public static void queryUserInfo(BaseHttpListener<QueryUserInfoBean> baseHttpListener) {
        // Token-only and unsigned; the result goes straight to the caller's listener.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());

        Api.getApiService()
                .queryUserInfo(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * Shortcut with no share data, no original id, no path and release type 0.
     */
    public static void getShareConfig(Activity activity, String shareType, String channel) {
        getShareConfig(activity, shareType, channel, null, null, null, 0);
    }

    //分享使用，需要的其他参数
    public static void getShareConfig(Activity activity, String shareType, String channel, String originalAppId) {
        // Supplies only originalAppId, used by the start_mini_program and user_collection
        // branches, where path is null and release type is 0.
        getShareConfig(activity, shareType, channel, null, originalAppId, null, 0);
    }

    /**
     * The channel comes from shareInfoBean.type, so the bean must not be null.
     */
    public static void getShareConfig(Activity activity, String shareType, ShareInfoBean shareInfoBean) {
        getShareConfig(activity, shareType, shareInfoBean.type, shareInfoBean, null, null, 0);
    }

    /**
     * Fetches the same signed config as getShareConfig but reads only taptap_share_info. Its ids
     * are stored on Constants and TapTapPresent, TapTapPresent.initSdk runs, and then tapType
     * picks an action. If clientId is missing, an external app is launched instead.
     */
    public static void getTapTapConfig(String tapType, final ShareInfoBean shareInfoBean) {
        HashMap<String, String> param = new HashMap<>();
        // Time in milliseconds, included in the signed fields.
        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("time", time);
        param.put("channel_id", ChannelManage.channelId);
        param.put("package_name", DeviceUtil.getPackageName());
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .getWXAppId(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<ShareConfigBean>() {
                    @Override
                    public void onNext(ShareConfigBean obj) {
                        super.onNext(obj);
                        ShareConfigBean.DataBean dataBean = obj.data;
                        // A null data block, a null info block or an empty clientId all take the
                        // fallback path.
                        if (dataBean == null || dataBean.taptap_share_info == null
                                || Kits.Empty.check(dataBean.taptap_share_info.clientId)) {
                            LogTool.e("TapTap配置参数为空");
                            Kits.App.startApplication(AwSDK.mActivity, "com.taptap", "com.play.taptap.ui.SplashAct", "TapTap");
                            return;
                        }
                        // All four values are stored before initSdk, which comes next.
                        Constants.TAP_CLIENT_ID = dataBean.taptap_share_info.clientId;
                        TapTapPresent.clientToken = dataBean.taptap_share_info.clientToken;
                        TapTapPresent.tagIds = dataBean.taptap_share_info.tagIds;
                        TapTapPresent.groupIds = dataBean.taptap_share_info.groupIds;

                        // Initialization must come before the review or share calls below.
                        TapTapPresent.initSdk();
                        switch (tapType) {
                            case "review":
                                TapTapPresent.doOpenReview();
                                break;
                            case "share":
                                if (shareInfoBean != null) {
                                    // The share is posted 1000 ms later. A null shareInfoBean
                                    // means nothing is shared, even though init has run.
                                    MainLooper.getInstance().postDelayed(() -> TapTapPresent.tapShare(shareInfoBean), 1000);
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Failure is only logged; no review or share happens.
                        super.handleFail(e, false);
                        LogTool.e("获取TapTap配置失败");
                    }
                });
    }

    /**
     * 获取分享的相关配置
     *
     * @param activity               activity
     * @param shareType              分享方式
     * @param channel                分享渠道
     * @param shareInfoBean          分享数据
     * @param originalAppId          原始id
     * @param path                   小程序路径
     * @param miniProgramReleaseType 小程序版本
     */
    public static void getShareConfig(Activity activity, String shareType, String channel, ShareInfoBean shareInfoBean,
                                      String originalAppId, String path, int miniProgramReleaseType) {
        // One signed config request feeds every channel. The channel picks which app id to read.
        // An empty id falls back to launching the app for share_text, or to reporting 0 to
        // shareAPIListener. A present id is stored on Constants, 1 is reported, and shareType
        // picks the action.
        HashMap<String, String> param = new HashMap<>();
        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("time", time);
        param.put("channel_id", ChannelManage.channelId);
        param.put("package_name", DeviceUtil.getPackageName());
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        // The progress dialog uses the given activity; the fallback app launches below mostly use
        // AwSDK.mActivity.
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .getWXAppId(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<ShareConfigBean>() {
                    @Override
                    public void onNext(ShareConfigBean obj) {
                        super.onNext(obj);
                        ShareConfigBean.DataBean dataBean = obj.data;

                        // With no data at all, each known channel falls back: share_text opens the
                        // channel's app directly and other share types report 0. Unknown channels
                        // do nothing.
                        if (dataBean == null) {
                            switch (channel) {
                                case "weixin":
                                    if (shareType.equals("share_text")) {
                                        Kits.App.startApplication(activity, "com.tencent.mm",
                                                "com.tencent.mm.ui.LauncherUI", ResourceUtil.getString("aw_wechat"));
                                    } else if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    break;
                                case "qq":
                                    if (shareType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                                    } else if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    break;
                                case "weibo":
                                    if (shareType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.sina.weibo",
                                                "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));
                                    } else if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }

                        // Per-channel rule: missing id means fallback and log, otherwise cache the
                        // id and report 1 before the share itself runs. A 1 therefore means the id
                        // was found, not that the share finished.
                        switch (channel) {
                            case "weixin": {
                                if (Kits.Empty.check(dataBean.weixin_appid)) {
                                    if (shareType.equals("share_text")) {
                                        Kits.App.startApplication(activity, "com.tencent.mm",
                                                "com.tencent.mm.ui.LauncherUI", ResourceUtil.getString("aw_wechat"));
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    LogTool.e("微信AppId为空");
                                    return;
                                }
                                // Caching the id lets inviteShare skip this request next time by
                                // checking that Constants.WX_APP_ID is set.
                                Constants.WX_APP_ID = dataBean.weixin_appid;
                                LogTool.e("AppId：" + Constants.WX_APP_ID);
                                if (AwSDK.shareAPIListener != null) {
                                    AwSDK.shareAPIListener.onResult(1);
                                }
                                //注册微信
                                WeChatExtension.registerWeChatAppId(activity);
                                //分享
                                switch (shareType) {
                                    case "share_text":
                                        WeChatExtension.shareText(shareInfoBean.toShareScope);
                                        break;
                                    case "share_url":
                                        WeChatExtension.shareUrl(shareInfoBean);
                                        break;
                                    case "share_picture":
                                        WeChatExtension.sharePicture(shareInfoBean);
                                        break;
                                    case "login":
                                        WeChatExtension.startLogin();
                                        break;
                                    case "start_mini_program":
                                        // originalAppId, path and miniProgramReleaseType only
                                        // matter here and for user_collection; the 7-argument
                                        // overload is the only one that can pass a path.
                                        WeChatExtension.startMiniProgram(originalAppId, path, miniProgramReleaseType);
                                        break;
                                    case "authorize":
                                        WeChatExtension.startWeChatAuthorize();
                                        break;
                                    case "user_collection":
                                        WeChatRecharge.userCollection(originalAppId);
                                        break;
                                    default:
                                        break;
                                }

                                break;
                            }
                            case "qq": {
                                if (Kits.Empty.check(dataBean.qq_appid)) {
                                    if (shareType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.tencent.mobileqq",
                                                "com.tencent.mobileqq.activity.SplashActivity", "QQ");
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    LogTool.e("QQAppId为空");
                                    return;
                                }
                                Constants.QQ_APP_ID = dataBean.qq_appid;

                                // The QQ helper is initialized right away, but the share itself is
                                // delayed 1000 ms below.
                                TencentSharePresent.init();

                                if (AwSDK.shareAPIListener != null) {
                                    AwSDK.shareAPIListener.onResult(1);
                                }

                                // share_text and share_url go through the same call; share_picture
                                // has its own; other types do nothing.
                                MainLooper.getInstance().postDelayed(() ->
                                {
                                    switch (shareType) {
                                        case "share_text":
                                        case "share_url":
                                            TencentSharePresent.shareTextAndUrl(shareInfoBean);
                                            break;
                                        case "share_picture":
                                            TencentSharePresent.sharePicture(shareInfoBean);
                                            break;
                                        default:
                                            break;
                                    }

                                }, 1000);
                                break;
                            }
                            case "weibo": {
                                // Both the info block and its app_key must be present.
                                if (Kits.Empty.check(dataBean.weibo_share_info) || Kits.Empty.check(dataBean.weibo_share_info.app_key)) {
                                    if (shareType.equals("share_text")) {
                                        Kits.App.startApplication(AwSDK.mActivity, "com.sina.weibo",
                                                "com.sina.weibo.SplashActivity", ResourceUtil.getString("aw_sina_weibo"));
                                        return;
                                    }
                                    if (AwSDK.shareAPIListener != null) {
                                        AwSDK.shareAPIListener.onResult(0);
                                    }
                                    LogTool.e("微博AppId为空");
                                    return;
                                }
                                // Weibo uses app_key as its app id; initSdk runs before
                                // sinaShareAuth so auth uses the new id.
                                Constants.SINA_APP_ID = dataBean.weibo_share_info.app_key;
                                if (AwSDK.shareAPIListener != null) {
                                    AwSDK.shareAPIListener.onResult(1);
                                }
                                SinaSharePresent.initSdk();
                                SinaSharePresent.sinaShareAuth(shareType, shareInfoBean);
                                break;
                            }
                            default:
                                break;
                        }
                    }

                    // Any failure reports 0, whatever the channel or type.
                    @Override
                    protected void onFail(NetError e) {
                        super.handleFail(e, false);
                        if (AwSDK.shareAPIListener != null) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }


    // ---------------------------- Pay ----------------------------

    public static void getPayResult(String payType, PayData payData) {
        // Creates an order for payType on the pay service. The type picks the channel number, and
        // every field, plus coupon when present, is signed. The response is handled per type:
        // launch a pay app, show a QR code, or finish a platform-coin (PAY_PC) payment at once.
        Activity mActivity = AwSDK.mActivity;
        ProgressDialogUtil.getInstance().show(mActivity);
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);

        // An unknown payType adds no channel field; the request is still sent, and the response
        // switch below ignores the type.
        switch (payType) {
            case "PAY_WEIXIN":
                param.put("channel", Constants.WX_PAY_CHANNEL_NO + "");
                break;
            case "PAY_QR_WEIXIN":
                param.put("channel", Constants.WX_QR_PAY_CHANNEL_NO + "");
                break;
            case "PAY_ALIPAY":
                param.put("channel", Constants.ALI_PAY_CHANNEL_NO + "");
                break;
            case "PAY_QR_ALIPAY":
                param.put("channel", Constants.ALI_QR_PAY_CHANNEL_NO + "");
                break;
            case "PAY_PC":
                param.put("channel", Constants.PC_PAY_CHANNEL_NO + "");
                break;
            default:
                break;
        }
        // Milliseconds here, unlike the seconds used by the event upload.
        param.put("time", System.currentTimeMillis() + "");
        param.put("amount", payData.amount);
        param.put("original_amount", payData.original_amount);
        param.put("amount_unit", payData.amount_unit);
        param.put("ext", payData.ext);
        param.put("item_id", payData.goodsId);
        param.put("item_name", payData.goodsName);
        param.put("notify_url", payData.notify_url);
        param.put("out_trade_no", payData.orderNum);
        param.put("site_uid", payData.site_uid);
        param.put("channel_id", ChannelManage.channelId);
        param.put("package_name", DeviceUtil.getPackageName());
        param.put("app_ver", Kits.Package.getVersionName());
        param.put("sdk_ver", "3.6.8");
        // The coupon is sent as JSON only when it exists and has a non-empty cdkey; otherwise the
        // field is left out of both the request and the sign.
        if (!Kits.Empty.check(payData.getCoupon()) && !Kits.Empty.check(payData.getCoupon().cdkey)) {
            param.put("coupon", FastJsonUtils.toJson(payData.getCoupon()));
        }

        // The sign is computed after every field, coupon included, is in place.
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);

        Api.getPayService()
                .getPayResult(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<PayResultBean>() {
                    @Override
                    public void onNext(PayResultBean obj) {
                        super.onNext(obj);
                        PayResultBean.DataBean dataBean = obj.data;
                        // Coin purchases only reset PayDialog.paySuccessAmount. Non-coin payments
                        // report failure to the host unless the type is PAY_PC.
                        if (dataBean == null) {
                            String string = ResourceUtil.getString("aw_pay_interface_data_empty");
                            ToastUtil.toast(string);
                            if (payData.isCoin()) {
                                PayDialog.paySuccessAmount = 0;
                            } else {
                                if (!payType.equals("PAY_PC")) {
                                    AwSDKNotifier.payFailListener(payData.orderNum, "",
                                            payType, string);
                                }
                            }
                            return;
                        }

                        // Order matters in each branch: the order is saved before the pay app
                        // launches, so the delayed query dialog can find it.
                        switch (payType) {
                            case "PAY_WEIXIN":
                                savePayIndent(dataBean, "wechat", payData);
                                WeChatRecharge.recharge(dataBean, payData);
                                break;
                            case "PAY_ALIPAY":
                                savePayIndent(dataBean, "alipay", payData);
                                AliPayRecharge.recharge(dataBean, payData);
                                break;
                            case "PAY_QR_WEIXIN":
                            case "PAY_QR_ALIPAY":
                                // QR types store the server order number for QRDialog's polling
                                // but do not call savePayIndent.
                                payData.setSdkOrderNum(dataBean.ORDER_NO);
                                QRDialog.showQr(dataBean.QRCODE_IMG_URL, payType, payData);
                                break;
                            // PAY_PC succeeds from this response alone: the toast, saving, dialog
                            // closing and host success callbacks all run now. The report query
                            // below runs in parallel and only affects channel reporting.
                            case "PAY_PC":
                                ToastUtil.toast(ResourceUtil.getString("aw_pay_success"));
                                // For coin purchases savePayIndent does nothing, so getSdkOrderNum
                                // below returns whatever payData already held.
                                savePayIndent(dataBean, payType, payData);
                                payData.setPayType(payType);
                                DialogManage.closePayDialog(payData.isCoin());

                                // Failures of this query are ignored on purpose; it only feeds
                                // ChannelManage.
                                querySdkIndentReport(payData.getSdkOrderNum(), new BaseHttpListener<IndentStatusBean>() {
                                    @Override
                                    protected void onFail(NetError e) {
                                    }

                                    @Override
                                    public void onNext(IndentStatusBean data) {
                                        LogTool.d("平台币的查单");
                                        IndentStatusBean.DataBean indentStatus = data.data;
                                        // A null status block or status 0 means nothing is
                                        // reported. Example: status 1, is_report 1 and
                                        // report_amount 6 leads to payChannelReport(payData, true,
                                        // "6").
                                        if (indentStatus != null && indentStatus.status != 0) {
                                            boolean is_report = indentStatus.is_report == 1;
                                            String report_amount = String.valueOf(indentStatus.report_amount);
                                            ChannelManage.payChannelReport(payData, is_report, report_amount);
                                        }
                                    }
                                });
                                // Called right after the query is started, without waiting for its
                                // answer.
                                AwSDKNotifier.payFinishListener();
                                AwSDKNotifier.paySuccessListener(payData.orderNum, dataBean.ORDER_NO, payType);
                                break;
                            default:
                                break;
                        }
                    }

                    // Only non-coin payments are saved. The type and server order number are
                    // written to payData before it is stored, and for pay-app types a
                    // QueryPayIndentDialog opens 3000 ms later to check the result. PAY_PC skips
                    // that dialog.
                    public void savePayIndent(PayResultBean.DataBean obj, String type, PayData payData) {
                        if (!payData.isCoin()) {
                            payData.setPayType(type);
                            payData.setSdkOrderNum(obj.ORDER_NO);
                            MMKVUtils.savePayIndent(payData);
                            // The PAY_PC exclusion only matters when getPayResult's PAY_PC branch
                            // saves a non-coin payment.
                            if (!type.equals("PAY_PC")) {
                                MainLooper.getInstance().postDelayed(() -> new QueryPayIndentDialog()
                                                .show(payData, false, false),
                                        3000);
                            }
                        }
                    }

                    // Coin purchases reset the success amount, toast the message and stop, so 407
                    // and 409 are never handled for them. PAY_PC without coin sends no failure
                    // callback but still checks 407 and 409. Every other type reports failure
                    // first.
                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        if (payType.equals("PAY_PC") || payData.isCoin()) {
                            if (payData.isCoin()) {
                                PayDialog.paySuccessAmount = 0;
                                ToastUtil.toast(e.getMessage());
                                return;
                            }
                        } else {
                            AwSDKNotifier.payFailListener(payData.orderNum, "",
                                    payType, e.getMessage());
                        }

                        // 407 closes the pay dialog and opens AuthNameDialog with a PayHandData
                        // holding this type and payData. 409 refetches the recharge gears and
                        // reopens the recharge dialog.
                        if (e.getType() == 407) {
                            DialogManage.closePayDialog(payData.isCoin());
                            AuthNameDialog.show(true, new PayHandData(payType, payData));
                        } else if (e.getType() == 409) {
                            //刷新平台币档位
                            HttpClient.getPcRechargeGears(true);
                        }
                    }
                });
    }

    /**
     * 查询订单结果
     *
     * @param out_trade_no 订单号
     */
    public static void querySdkIndent(String out_trade_no, BaseHttpListener<IndentStatusBean> baseHttpListener) {
        // Signed over app_id, order_no and time. It takes the SDK order number, not the game's own
        // order number.
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("order_no", out_trade_no);
        param.put("time", System.currentTimeMillis() + "");

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        Api.getPayService()
                .querySdkIndent(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 查询订单结果,用于上报
     *
     * @param out_trade_no 订单号
     */
    public static void querySdkIndentReport(String out_trade_no, BaseHttpListener<IndentStatusBean> baseHttpListener) {
        // Same signed fields as querySdkIndent but a different endpoint; getPayResult uses it for
        // PAY_PC channel reporting.
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("order_no", out_trade_no);
        param.put("time", System.currentTimeMillis() + "");

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        Api.getPayService()
                .querySdkIndentReport(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * Unlike the two queries above, the order number is sent under out_trade_no, the key
     * getPayResult uses for the game's own order number.
     */
    public static void queryGameIndent(String out_trade_no, BaseHttpListener<IndentStatusBean> baseHttpListener) {
        Map<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("out_trade_no", out_trade_no);
        param.put("time", System.currentTimeMillis() + "");

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        Api.getPayService()
                .queryGameIndent(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 发送短信验证码-注册
     */
    public static void sendVerifyCodePhoneRegister(Activity activity, String phoneNum, String tpl,
                                                   BaseHttpListener<BaseHttpResult> baseHttpListener) {
        // Signed with time in milliseconds; tpl is passed through from the caller and is part of
        // the sign.
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phoneNum);
        param.put("app_id", Constants.APP_ID);
        param.put("time", System.currentTimeMillis() + "");
        param.put("tpl", tpl);
        param.put("customer_id", Constants.CUSTOM_ID);

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .sendVerifyCodePhoneRegister(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 发送短信验证码-绑定手机号
     */
    public static void sendVerifyCodeBindPhone(Activity activity, boolean loginByWX, String phoneNum,
                                               BaseHttpListener<BaseHttpResult> baseHttpListener) {

        // A weixin-login user has no token yet, so app_id and time are sent instead. A logged-in
        // user sends only the token. The phone number is signed in both cases, and each case uses
        // its own endpoint.
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phoneNum);
        // Time here is in seconds.
        if (loginByWX) {
            param.put("app_id", Constants.APP_ID);
            param.put("time", System.currentTimeMillis() / 1000 + "");
        } else {
            param.put("token", MMKVUtils.getToken());
        }
        // The map is joined without sortMapByKey, so the signed string follows the HashMap's
        // iteration order.
        String pStr = HttpUtil.getParamStr(param) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        // The same loginByWX value that chose the signed fields chooses the endpoint, keeping the
        // fields and the endpoint paired.
        if (loginByWX) {
            Api.getApiService()
                    .sendWXLoginVerifyCodeBindPhone(param)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(baseHttpListener);
        } else {
            Api.getApiService()
                    .sendVerifyCodeBindPhone(param)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(baseHttpListener);
        }
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(Activity activity, String phoneNum, String code, String token,
                                 BaseHttpListener<BaseHttpResult> baseHttpListener) {

        // The token comes from the caller rather than MMKV, so this works before a token is
        // stored. The request is unsigned.
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", phoneNum);
        param.put("captcha", code);
        param.put("token", token);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .bindPhone(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    //实名认证
    public static void certification(Activity activity, String name, String cardNumber,
                                     BaseHttpListener<AuthNameBean> baseHttpListener) {
        // When not logged in it returns silently: no progress dialog, no request, and the listener
        // is never called.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();

        param.put("realname", name);
        param.put("idcard", cardNumber);
        param.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .certification(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 修改密码
     */
    public static void alterPW(Activity activity, String oldPassWord, String newPassWord, String confirmPassWord,
                               BaseHttpListener<LoginResultBean> baseHttpListener) {
        HashMap<String, String> param = new HashMap<>();
        // All three passwords are MD5-hashed before sending; the server only sees hashes.
        param.put("old_pwd", MD5Util.md5Encode(oldPassWord));
        param.put("new_pwd", MD5Util.md5Encode(newPassWord));
        param.put("re_pwd", MD5Util.md5Encode(confirmPassWord));
        param.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .alterPW(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * Token-only and unsigned; the progress dialog opens before the request.
     */
    public static void setAlias(Activity activity, String alias,
                                BaseHttpListener<BaseHttpResult> baseHttpListener) {
        HashMap<String, String> param = new HashMap<>();
        param.put("alias", alias);
        param.put("token", MMKVUtils.getToken());
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .setAlias(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 获取公告 get notice
     */
    public static void getNotice() {
        // Guard flag: once set, later calls do nothing. It is set before the user check, so a call
        // with no stored user still counts as run.
        if (NoticeDialog.IS_EXE) {
            return;
        }
        NoticeDialog.IS_EXE = true;
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        // Missing user: toast, local logout, and the notice, ranking and bind-phone chain stops.
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginPresent.handleLogout();
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", userInfo.token);
        Api.getApiService()
                .getNotice(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<NoticeBean>() {
                    @Override
                    public void onNext(NoticeBean noticeBean) {
                        super.onNext(noticeBean);
                        // Notices present: show from index 0 and stop the chain here. Otherwise go
                        // on to ranking.
                        if (noticeBean != null && !Kits.Empty.check(noticeBean.data)) {
                            NoticeDialog.noticeList = noticeBean.data;
                            NoticeDialog.mCount = 0;
                            NoticeDialog.show(NoticeDialog.mCount);
                            return;
                        }
                        // An empty or null result falls through to the ranking step.
                        getRanking();
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Failure is handled and the chain still goes on to ranking.
                        handleFail(e, false);
                        getRanking();
                    }
                });
    }

    public static void getRanking() {
        // Its own guard flag, also set before the token check.
        if (RankingDialog.IS_EXE) {
            return;
        }
        RankingDialog.IS_EXE = true;
        String token = MMKVUtils.getToken();
        // With no token the chain ends here without the bind-phone hint.
        if (Kits.Empty.check(token)) {
            LogTool.e("未登录");
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", token);
        param.put("os", "android");
        param.put("sdk_version", "3.6.8");
        Api.getApiService()
                .getRanking(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<RankingBean>() {
                    @Override
                    public void onNext(RankingBean rankingBean) {
                        super.onNext(rankingBean);
                        // Rankings present: show the first page and stop. Otherwise, or on
                        // failure, go on to the bind-phone hint.
                        if (rankingBean != null && !Kits.Empty.check(rankingBean.data)) {
                            RankingDialog.rankList = rankingBean.data;
                            RankingDialog.show(0);
                            return;
                        }
                        BindPhoneDialog.hintBindPhone();
                    }

                    @Override
                    protected void onFail(NetError e) {
                        handleFail(e, false);
                        BindPhoneDialog.hintBindPhone();
                    }
                });
    }

    /**
     * Asks the pay service whether this user may pay money. listener.onSuccess runs only on
     * success; on failure the listener is not called and only 407 opens AuthNameDialog.
     */
    public static void indentCheck(String money, IndentCheckListener listener) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginPresent.handleLogout();
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        // The stored account is sent as site_uid, part of the signed fields.
        param.put("site_uid", userInfo.account);
        param.put("amount", money);
        param.put("time", System.currentTimeMillis() + "");

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getPayService()
                .indentCheck(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        listener.onSuccess();
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        // Other failure codes only go through the base handler.
                        if (e.getType() == 407) {
                            //未实名认证
                            AuthNameDialog.show();
                        }
                    }
                });
    }

    /**
     * Needs a stored user; without one it logs out and the listener is not called.
     */
    public static void getRedWhiteConfig(BaseHttpListener<RedWhiteConfigBean> baseHttpListener) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo == null) {
            ToastUtil.toast(ResourceUtil.getString("aw_no_login"));
            LoginPresent.handleLogout();
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("token", userInfo.token);
        // Emulator detection runs on every call, using AwSDK.mActivity.
        param.put("is_simulator", EmulatorDetectUtil.isEmulator(AwSDK.mActivity) + "");

        Api.getApiService()
                .getRedWhiteConfig(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * The server logout is sent only when a token exists. Local logout always runs at once,
     * without waiting for the server, so the stored token may already be cleared when the response
     * arrives.
     */
    public static void logout(int loginType) {

        String token = MMKVUtils.getToken();
        if (!Kits.Empty.check(token)) {
            HashMap<String, String> param = new HashMap<>();
            param.put("token", token);
            Api.getApiService()
                    .logout(param)
                    .compose(XApi.getApiTransformer())
                    .compose(XApi.getScheduler())
                    .subscribe(new BaseHttpListener<BaseHttpResult>() {
                        @Override
                        public void onNext(BaseHttpResult result) {
                            super.onNext(result);
                        }

                        @Override
                        protected void onFail(NetError e) {
                            super.handleFail(e, false);
                        }
                    });
        }
        // Runs even when there is no token.
        LoginPresent.handleLogout(loginType);
    }

    /**
     * 发送短信验证码-找回密码-手机号
     */
    public static void sendVerifyCodeFindPwd(Activity activity, boolean loginByAccount, String phoneNum, String tpl,
                                             BaseHttpListener<BaseHttpResult> baseHttpListener) {
        // Account-based requests send only the token and tpl. Phone-based requests must pass
        // Kits.checkPhone, or the method returns before the progress dialog with no callback.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        param.put("tpl", tpl);
        if (!loginByAccount) {
            if (!Kits.checkPhone(phoneNum)) {
                return;
            }
            param.put("phone", phoneNum);
        }
        param.put("time", System.currentTimeMillis() + "");
        // Joined without sorting, so the signed order follows the HashMap.
        String pStr = HttpUtil.getParamStr(param) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .sendVerifyCodeFindPwd(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 找回密码 - 手机的接口
     */
    public static void forgetPwd(Activity activity, boolean loginByAccount, String phoneNum, String newPwd, String code,
                                 BaseHttpListener<LoginResultBean> baseHttpListener) {
        // The same phone rule as sendVerifyCodeFindPwd: an invalid phone returns silently with no
        // request.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        // The new password is hashed before it enters the map, so the sign covers the hash.
        param.put("new_pwd", MD5Util.md5Encode(newPwd));
        if (!loginByAccount) {
            if (!Kits.checkPhone(phoneNum)) {
                return;
            }
            param.put("phone", phoneNum);
        }
        param.put("captcha", code);
        param.put("app_id", Constants.APP_ID);
        param.put("time", System.currentTimeMillis() + "");
        // Joined without sorting.
        String pStr = HttpUtil.getParamStr(param) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .forgetPwd(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 获取平台币
     */
    public static void getPcBalance(PayData payData, PayDialog payDialog) {
        // Sends the order amount. On success it tells payDialog the balance and whether that
        // balance is short of the coins needed.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        param.put("amount", payData.amount);

        Api.getApiService()
                .getPcBalance(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BalanceBean>() {
                    @Override
                    public void onNext(BalanceBean balanceBean) {
                        super.onNext(balanceBean);
                        BalanceBean.DataBean pcBalanceBean = balanceBean.data;
                        if (pcBalanceBean != null) {
                            // Example: need_coin 60 and platform_balance 50 give the flag true
                            // (too little); 50 and 50 give false.
                            payDialog.setCoinBalance(pcBalanceBean.platform_balance, pcBalanceBean.need_coin > pcBalanceBean.platform_balance);
                        }
                    }

                    // Failures are ignored; the dialog keeps its previous balance.
                    @Override
                    protected void onFail(NetError e) {
                    }
                });
    }

    /**
     * 获取代金券
     */
    public static void getPcCoupon(String original_amount,
                                   CashCouponDialog.CashCouponAdapterClickListener listener) {
        // Fetches coupons for original_amount and passes the result to the listener. A null bean
        // or null data means the listener is not called at all.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        // status "0" is sent as a fixed value with every request.
        param.put("status", "0");
        param.put("original_amount", original_amount);

        Api.getApiService()
                .getPcCoupon(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<CouponBean>() {
                    @Override
                    public void onNext(CouponBean couponBean) {
                        super.onNext(couponBean);
                        if (couponBean != null && couponBean.data != null) {
                            // A non-empty list is passed as the whole bean with empty text. An
                            // empty list passes null with a no-coupon label.
                            if (couponBean.data.size() > 0) {
                                listener.CashCouponClickItem(null, couponBean, "");
                                return;
                            }
                            listener.CashCouponClickItem(null, null, "暂无可用代金券 >");
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                    }
                });
    }

    /**
     * 获取PC充值档位
     */
    public static void getPcRechargeGears(boolean isShowRechargeDialog) {
        // Loads recharge gears and coin settings into PcPayRechargeDialog's static fields. The
        // dialog opens only when isShowRechargeDialog is true, as on the 409 path in getPayResult.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());

        Api.getApiService()
                .getPcRechargeGears(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<PcRechargeGearsBean>() {
                    @Override
                    public void onNext(PcRechargeGearsBean pcRechargeGearsBean) {
                        super.onNext(pcRechargeGearsBean);
                        PcRechargeGearsBean.DataBean data = pcRechargeGearsBean.data;
                        LogTool.d("pcRechargeGearsBean:" + FastJsonUtils.toJson(pcRechargeGearsBean));

                        if (data != null) {
                            if (data.platform != null) {
                                PcPayRechargeDialog.charge_item = data.platform.charge_item;
                                PcPayRechargeDialog.notify_url = data.platform.notify_url;
                                // The server value is copied first. 0 and 1 are then normalized
                                // below, and any other value stays as received.
                                PcPayRechargeDialog.is_platform_coin = data.platform.is_platform_coin;
                                //判断是否可以平台币余额支付
                                if (data.platform.is_platform_coin == 0) {
                                    PcPayRechargeDialog.is_platform_coin = 0;
                                } else if (data.platform.is_platform_coin == 1) {
                                    // With is_platform_coin 1, is_pay_platform_coin2 1 forces 1.
                                    // Otherwise the balance decides. Example: balance 0 gives 0,
                                    // balance 5 gives 1.
                                    if (data.platform.is_pay_platform_coin2 == 1) {
                                        PcPayRechargeDialog.is_platform_coin = 1;
                                    } else {
                                        PcPayRechargeDialog.is_platform_coin = data.platform.balance > 0 ? 1 : 0;
                                    }
                                }
                            }
                            if (data.coupon != null) {
                                // isShowCoupon changes only when a coupon block is present;
                                // otherwise it keeps its last value.
                                PcPayRechargeDialog.isShowCoupon = data.coupon.is_coupon == 1;
                            }
                            // Fields are updated even when the dialog is not shown, so a later
                            // show() uses them.
                            if (isShowRechargeDialog) {
                                PcPayRechargeDialog.show();
                            }
                        }
                    }
                });
    }

    /**
     * 获取找回密码验证码
     */
    public static void getResetPassWordCode(Activity activity, String account, String phoneNum,
                                            BaseHttpListener<BaseHttpResult> baseHttpListener) {
        // Signed over app_id, time, account and phone; the caller's listener gets the result.
        HashMap<String, String> param = new HashMap<>();

        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("time", time);
        param.put("account", account);
        param.put("phone", phoneNum);

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .getUserPasswordCode(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 找回密码
     */
    public static void resetPassWord(Activity activity, String account, String phoneNum, String code,
                                     String newPW, String confirmPW,
                                     BaseHttpListener<BaseHttpResult> baseHttpListener) {
        // Both new passwords are hashed before signing, so the sign covers the hashes together
        // with account, phone and captcha.
        HashMap<String, String> param = new HashMap<>();

        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("account", account);
        param.put("time", time);
        param.put("phone", phoneNum);
        param.put("captcha", code);
        param.put("new_pwd", MD5Util.md5Encode(newPW));
        param.put("re_pwd", MD5Util.md5Encode(confirmPW));

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);

        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .resetUserPassword(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 获取本机账号
     */
    public static void findAccountWithDevice(Activity activity,
                                             BaseHttpListener<FindAccountWithDeviceBean> baseHttpListener) {
        // Looks up accounts tied to this device by oaid. imei and imei2 are sent empty but still
        // take part in the sign.
        HashMap<String, String> param = new HashMap<>();

        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("time", time);
        param.put("imei", "");
        param.put("imei2", "");
        param.put("oaid", Constants.OAID);

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .findAccountWithDevice(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 获取手机号下的游戏账号
     */
    public static void findAccountWithPhone(Activity activity, String phoneNum, String code,
                                            BaseHttpListener<FindAccountWithPhoneBean> baseHttpListener) {
        // Signed over the phone and captcha with app_id and time.
        HashMap<String, String> param = new HashMap<>();

        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("time", time);
        param.put("captcha", code);
        param.put("phone", phoneNum);

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);

        ProgressDialogUtil.getInstance().show(activity);
        Api.getApiService()
                .findAccountWithPhone(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    //获取支付配置
    public static void getPayConfig(PayData payData) {
        // Loads pay configuration, updates PcPayRechargeDialog and the Constants pay fields, and
        // then routes the payment. Non-H5 payments, and H5 ones that cannot be routed directly,
        // end at PayDialog.
        HashMap<String, String> param = new HashMap<>();
        String time = System.currentTimeMillis() + "";
        param.put("token", MMKVUtils.getToken());
        param.put("app_id", Constants.APP_ID);
        param.put("channel_id", ChannelManage.channelId);
        param.put("time", time);
        // Computed once and used both for the request and for the log line below.
        boolean emulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        param.put("is_simulator", emulator + "");
        param.put("os", "android");
        param.put("sdk_version", "3.6.8");
        param.put("app_version", Kits.Package.getVersionName());
        param.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, emulator ? "是模拟器" : "不是模拟器");

        // Sorted and signed like the other config requests.
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);

        Api.getApiService()
                .getPayConfig(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<PayConfigBean>() {
                    @Override
                    public void onNext(PayConfigBean bean) {
                        super.onNext(bean);

                        // The same coin-availability rule as getPcRechargeGears: 0 stays 0, 1 with
                        // is_pay_platform_coin2 1 gives 1, and 1 otherwise depends on balance > 0.
                        if (bean.data != null) {
                            if (bean.data.platform != null) {
                                PcPayRechargeDialog.charge_item = bean.data.platform.charge_item;
                                PcPayRechargeDialog.notify_url = bean.data.platform.notify_url;
                                PcPayRechargeDialog.is_platform_coin = bean.data.platform.is_platform_coin;

                                //判断是否可以平台币余额支付
                                if (bean.data.platform.is_platform_coin == 0) {
                                    PcPayRechargeDialog.is_platform_coin = 0;
                                } else if (bean.data.platform.is_platform_coin == 1) {
                                    if (bean.data.platform.is_pay_platform_coin2 == 1) {
                                        PcPayRechargeDialog.is_platform_coin = 1;
                                    } else {
                                        PcPayRechargeDialog.is_platform_coin = bean.data.platform.balance > 0 ? 1 : 0;
                                    }
                                }
                            }
                            if (bean.data.coupon != null) {
                                PcPayRechargeDialog.isShowCoupon = bean.data.coupon.is_coupon == 1;
                            }
                        }

                        // H5_PAY_URL and PAY_TYPE_LIST are replaced only when data is present;
                        // otherwise the values from an earlier call stay in use.
                        if (bean.data != null) {
                            Constants.H5_PAY_URL = bean.data.h5_pay;
                            Constants.PAY_TYPE_LIST = bean.data.pay_type;
                        }

                        //H5支付判断
                        boolean configH5Pay = false;
                        // configH5Pay becomes true if any configured type contains "H5".
                        for (String payType : Constants.PAY_TYPE_LIST) {
                            if (payType.contains("H5")) {
                                configH5Pay = true;
                                break;
                            }
                        }

                        // A non-numeric amount throws, and the exception is swallowed, so
                        // amountDouble keeps its previous value.
                        try {
                            payData.setAmountDouble(Double.parseDouble(payData.amount));
                        } catch (Exception e) {
                        }

                        // Only H5 payments get automatic routing; all others go straight to
                        // PayDialog at the end.
                        if (payData.isH5()) {
                            String setPayType = payData.getPayType();

                            // The requested type is swapped for the first configured type with the
                            // same keyword. Example: "PAY_WEIXIN" with a list starting
                            // "PAY_QR_WEIXIN" becomes "PAY_QR_WEIXIN". If no configured type
                            // matches, the requested type is kept.
                            if (!Kits.Empty.check(setPayType)) {

                                if (setPayType.contains("WEIXIN")) {
                                    for (String s : Constants.PAY_TYPE_LIST) {
                                        if (s.contains("WEIXIN")) {
                                            setPayType = s;
                                            break;
                                        }
                                    }

                                } else if (setPayType.contains("ALIPAY")) {
                                    for (String s : Constants.PAY_TYPE_LIST) {
                                        if (s.contains("ALIPAY")) {
                                            setPayType = s;
                                            break;
                                        }
                                    }
                                }

                                // Stored back so the dialogs below see the resolved type.
                                payData.setPayType(setPayType);
                            }

                            // If H5 pay is configured and a URL is set, the payment is saved as an
                            // H5 order and H5PayDialog opens; no other route is tried.
                            if (configH5Pay && !Kits.Empty.check(Constants.H5_PAY_URL)) {
                                LogTool.d("paydata :" + FastJsonUtils.toJson(payData));

                                MMKVUtils.saveH5PayIndent(payData);

                                LogTool.d("weburl :" + Constants.H5_PAY_URL);
                                new H5PayDialog().show(payData, Constants.H5_PAY_URL);

                                return;
                            }

                            // Without a requested type the user picks in PayDialog.
                            if (Kits.Empty.check(setPayType)) {
                                new PayDialog().show(payData, configH5Pay);
                                return;
                            }

                            // QR types need no app installed, so the order is created directly.
                            if (setPayType.contains("QR")) {
                                HttpClient.getPayResult(setPayType, payData);
                                return;
                            }

                            // Weixin types check that app; every other type, ALIPAY included,
                            // checks the other pay app. If the app is missing, the code falls
                            // through to PayDialog.
                            boolean installed = false;
                            if (setPayType.contains("WEIXIN")) {
                                installed = Kits.Package.isWXInstalled(false);
                            } else {
                                installed = Kits.Package.isAliPayInstalled(false);
                            }
                            if (installed) {
                                HttpClient.getPayResult(setPayType, payData);
                                return;
                            }
                        }

                        // Reached when the payment is not H5 or no direct route applied.
                        new PayDialog().show(payData, configH5Pay);
                    }
                });
    }

    // 账号注销
    public static void accountDelete(String name, String idCard) {
        // Sends the real name and id card with the token. Success shows a toast and logs out with
        // DELETE_ACCOUNT.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        param.put("realname", name);
        param.put("idcard", idCard);
        // is_app "1" is a fixed value sent with every call.
        param.put("is_app", "1");

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .accountLogOff(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        ToastUtil.toast("注销成功");
                        LoginPresent.handleLogout(Constants.LogoutType.DELETE_ACCOUNT);
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Failure passes true to handleFail, where the other calls in this class
                        // mostly pass false.
                        super.handleFail(e, true);
                    }
                });
    }

    /**
     * 检查是否可以注销
     */
    public static void accountDeleteQuery(String name, String idCard, BaseHttpListener<BaseHttpResult> baseHttpListener) {
        // The same identity fields as accountDelete without is_app; the caller's listener decides
        // what to do with the answer.
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        param.put("realname", name);
        param.put("idcard", idCard);

        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .deleteAccountQuery(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * Unsigned request for the community VIP info. The data is sent to the host as JSON; a null
     * bean or null data sends nothing.
     */
    public static void communityVipInfo() {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        param.put("sdk_version", "3.6.8");
        param.put("app_version", Kits.Package.getVersionName());
        param.put("package_name", DeviceUtil.getPackageName());
        param.put("channel_id", ChannelManage.channelId);
        param.put("os", "android");

        // The progress dialog opens before the request.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .getCommunityVipInfo(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<CommunityVipInfo>() {
                    @Override
                    public void onNext(CommunityVipInfo info) {
                        super.onNext(info);
                        if (info != null && info.data != null) {
                            AwSDKNotifier.notifyCommunityVipInfo(FastJsonUtils.toJson(info.data));
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.handleFail(e, false);
                    }
                });
    }

    public static void bindInviteId(String inviteId, String content) {
        // Starts from HttpUtil.getBaseParamsMap. content and inviteId are added only when
        // non-empty, and no sign is added here.
        HashMap<String, String> params = HttpUtil.getBaseParamsMap();
        params.put("token", MMKVUtils.getToken());
        if (!Kits.Empty.check(content)) {
            params.put("content", content);
        }
        if (!Kits.Empty.check(inviteId)) {
            params.put("invite_id", inviteId);
        }
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Api.getApiService()
                .inviteBind(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BindInfoBean>() {
                    @Override
                    public void onNext(BindInfoBean obj) {
                        super.onNext(obj);

                        if (AwSDK.shareExtraInfoCallBack != null) {
                            if (obj.data != null) {
                                AwSDK.shareExtraInfoCallBack.onSuccessResult(obj.data.extra_info);
                            }
                        }

                        if (obj.data != null) {
                            // Only bind_result "1" records an app_share_bind event; other results,
                            // and null data, record nothing.
                            if (obj.data.bind_result.equals("1")) {
                                EventData.EventsBean eventsBean = new EventData.EventsBean();
                                eventsBean.event = "app_share_bind";
                                Map<String, Object> property = eventsBean.properties;
                                // The content path also reports a registration through
                                // OpenInstallPresent and clears the saved bind data so it is not
                                // used again.
                                if (!Kits.Empty.check(content)) {
                                    //是分享链接渠道的openinstall
                                    OpenInstallPresent.reportRegister();
                                    property.put("inviter_id", content);
                                    MMKVUtils.saveOpenInstallBindData("");
                                }
                                // Written after content, so when both are present inviteId is the
                                // inviter_id that gets stored.
                                if (!Kits.Empty.check(inviteId)) {
                                    property.put("inviter_id", inviteId);
                                }
                                // The event is stored for the reporting pipeline rather than sent
                                // here.
                                MMKVUtils.saveEventData(eventsBean);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the share request and, once the server answers, copies text to the clipboard and
     * shares it. If the channel's app id is not cached yet, getShareConfig is called first, which
     * fetches the id and then shares.
     */
    public static void inviteShare(ShareInfoBean shareInfoBean) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        if (!Kits.Empty.check(shareInfoBean.extraInfo)) {
            param.put("extra_info", shareInfoBean.extraInfo);
        }
        Api.getApiService()
                .inviteShare(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<ShareResultBean>() {
                    @Override
                    public void onNext(ShareResultBean obj) {
                        super.onNext(obj);

                        // Without a type nothing is copied or shared, though the request has
                        // already run.
                        if (!Kits.Empty.check(shareInfoBean.type)) {

                            // The caller's msg wins; the server's content is only a fallback when
                            // msg is empty.
                            if (!Kits.Empty.check(shareInfoBean.msg)) {
                                Kits.App.copyClipboard(AwSDK.mActivity, shareInfoBean.msg);

                            } else if (!Kits.Empty.check(obj.data) && !Kits.Empty.check(obj.data.content)) {
                                Kits.App.copyClipboard(AwSDK.mActivity, obj.data.content);
                            }

                            // Unknown types only copy the text.
                            switch (shareInfoBean.type) {
                                case "weixin":
                                    // An empty cached id means getShareConfig runs first: it
                                    // fetches the id and then shares as share_text.
                                    if (Kits.Empty.check(Constants.WX_APP_ID)) {
                                        getShareConfig(AwSDK.mActivity, "share_text", shareInfoBean);
                                    } else {
                                        WeChatExtension.shareText(shareInfoBean.toShareScope);
                                    }

                                    break;
                                case "qq":

                                    if (Kits.Empty.check(Constants.QQ_APP_ID)) {
                                        getShareConfig(AwSDK.mActivity, "share_text", shareInfoBean);
                                    } else {
                                        TencentSharePresent.shareTextAndUrl(shareInfoBean);
                                    }

                                    break;
                                case "weibo":

                                    if (Kits.Empty.check(Constants.SINA_APP_ID)) {
                                        getShareConfig(AwSDK.mActivity, "share_text", shareInfoBean);
                                    } else {
                                        SinaSharePresent.sinaShareAuth("share_text", shareInfoBean);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                    }
                });
    }

    /**
     * Same request as inviteShare but with no clipboard or share step. The raw data goes to the
     * callback, and failures are passed on after the base handler.
     */
    public static void inviteShareWithCallback(ShareInfoBean shareInfoBean, ShareDataCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("token", MMKVUtils.getToken());
        if (!Kits.Empty.check(shareInfoBean.extraInfo)) {
            param.put("extra_info", shareInfoBean.extraInfo);
        }
        Api.getApiService()
                .inviteShare(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<ShareResultBean>() {
                    @Override
                    public void onNext(ShareResultBean obj) {
                        super.onNext(obj);
                        // A null bean or null data means neither callback method runs.
                        if (callback != null && obj != null && obj.data != null) {
                            callback.onShareDataReceived(obj.data);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        if (callback != null) {
                            // Runs after the base failure handling.
                            callback.onShareDataFailed(e);
                        }
                    }
                });
    }

    /**
     * 获取注册时公告
     */
    public static void getFirstNotice(BaseHttpListener<NoticeBeforeLoginBean> baseHttpListener) {
        // Unsigned, needs no login, and goes through getApiServiceGo like checkVersion.
        HashMap<String, String> param = new HashMap<>();
        param.put("app_id", Constants.APP_ID);
        param.put("channel_id", ChannelManage.channelId);
        param.put("package_name", DeviceUtil.getPackageName());
        param.put("app_ver", Kits.Package.getVersionName());
        param.put("version_code", Kits.Package.getVersionCode() + "");
        param.put("sdk_ver", "3.6.8");

        // The caller's listener gets the raw result.
        Api.getApiServiceGo()
                .noticeBeforeLogin(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    /**
     * 微信代扣
     */
    public static void applyContract(PayData payData) {

        // Signs the order fields with the token. When a jump_url comes back, the server order
        // number is stored on payData and WebPayActivity opens. Failure is reported to the host as
        // a PAY_WEIXIN failure.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        // The base map is included in the sign.
        Map<String, String> params = HttpUtil.getBaseParamsMap();
        params.put("amount", payData.amount);
        params.put("amount_unit", payData.amount_unit);
        params.put("item_id", payData.goodsId);
        params.put("item_name", payData.goodsName);
        params.put("ext", payData.ext);
        params.put("notify_url", payData.notify_url);
        params.put("site_uid", payData.site_uid);
        params.put("out_trade_no", payData.orderNum);
        params.put("token", MMKVUtils.getToken());

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        params.put("sign", sign);

        Api.getPayService()
                .applyContract(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<ApplyContractBean>() {
                    @Override
                    public void onNext(ApplyContractBean obj) {
                        super.onNext(obj);
                        // A null jump_url means nothing opens and no callback is made.
                        if (obj.data != null && obj.data.jump_url != null) {
                            payData.setSdkOrderNum(obj.data.order_no);
                            WebPayActivity.startWebPayActivity(AwSDK.mActivity, obj.data.jump_url, payData);
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.onFail(e);
                        // The type passed to the host is always PAY_WEIXIN here, whatever payData
                        // holds.
                        AwSDKNotifier.payFailListener(payData.orderNum, "",
                                "PAY_WEIXIN", e.getMessage());
                    }
                });
    }

    /**
     * 解除代扣
     */
    public static void terminationContract(String item_id) {
        // Signed with item_id and the token. Success counts only when an order number comes back;
        // otherwise neither host callback runs.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> params = HttpUtil.getBaseParamsMap();
        params.put("item_id", item_id);
        params.put("token", MMKVUtils.getToken());

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        params.put("sign", sign);

        Api.getPayService()
                .terminationContract(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<ApplyContractBean>() {
                    @Override
                    public void onNext(ApplyContractBean obj) {
                        super.onNext(obj);
                        // Data without order_no produces no callback.
                        if (obj.data != null && obj.data.order_no != null) {
                            AwSDKNotifier.terminationListener();
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.handleFail(e, false);
                        AwSDKNotifier.terminationFailListener();
                    }
                });
    }

    /**
     * 下发服务端指令
     */
    public static void exeCmd(String cmd, String msg, ExeCmdListener exeCmdListener) {
        // msg is wrapped as the body field of ExeCmdBodyBean and sent as the JSON request body.
        // The sign covers only the query parameters, not the body.
        ExeCmdBodyBean exeCmdBodyBean = new ExeCmdBodyBean();
        exeCmdBodyBean.body = msg;
        String body = FastJsonUtils.toJson(exeCmdBodyBean);

        Map<String, String> params = HttpUtil.getBaseParamsMap();
        params.put("token", MMKVUtils.getToken());
        params.put("cmd", cmd);

        // Signing covers the base params, token and cmd.
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        params.put("sign", sign);

        // Media type application/json is passed to RequestBody.create with the serialized wrapper.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body);
        Api.getApiService()
                .exeCmd(requestBody, params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SocketToHttpBackBean>() {
                    @Override
                    public void onNext(SocketToHttpBackBean result) {
                        super.onNext(result);
                        if (result != null && exeCmdListener != null) {
                            exeCmdListener.onSuccess(cmd, FastJsonUtils.toJson(result));
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        // Set before handleFail and the listener, so both run after the flag is
                        // already set.
                        Constants.IS_EXE_CMD = true;
                        super.handleFail(e, false);

                        if (exeCmdListener != null) {
                            exeCmdListener.onFail(cmd, e.getType(), e.getMessage());
                        }
                    }
                });
    }

    //获取oaid证书
    public static void getOaidCert(BaseHttpListener<OaidCertBean> baseHttpListener) {
        // The sign covers only the base params map. The progress dialog opens before the request.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);

        Map<String, String> params = HttpUtil.getBaseParamsMap();
        // Sorted like the other signed requests.
        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        params.put("sign", sign);
        Api.getApiService()
                .getOaidCert(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);
    }

    //拉取sdk最新配置
    public static void getSdkConfig(BaseHttpListener<SdkConfigBean> baseHttpListener) {
        // Fetches SDK config. It skips completely if the activity is gone, forwards only results
        // with non-null data, and on failure stores an app_get_setting_fail event before passing
        // the error on.
        Activity mActivity = AwSDK.mActivity;
        // When the activity is destroyed the listener is never called.
        if (ContextUtil.isDestroy(mActivity)) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();

        String time = System.currentTimeMillis() + "";
        param.put("app_id", Constants.APP_ID);
        param.put("channel_id", ChannelManage.channelId);
        param.put("time", time);
        boolean emulator = EmulatorDetectUtil.isEmulator(mActivity);
        param.put("is_simulator", emulator + "");
        param.put("os", "android");
        param.put("sdk_version", "3.6.8");
        param.put("app_version", Kits.Package.getVersionName());
        param.put("package_name", DeviceUtil.getPackageName());
        Log.d(LogTool.TAG_PUBLIC, emulator ? "是模拟器" : "不是模拟器");

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(param)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        param.put("sign", sign);
        LogTool.e("拉取最新配置");
        Api.getSDKConfigService()
                .getSdkConfig(param)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SdkConfigBean>() {
                    @Override
                    public void onNext(SdkConfigBean bean) {
                        super.onNext(bean);
                        // A bean with null data calls neither onNext nor onError on the caller's
                        // listener.
                        if (bean.data != null) {
                            if (baseHttpListener != null) {
                                baseHttpListener.onNext(bean);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.handleFail(e, false);
                        String message = e.getMessage() != null ? e.getMessage() : "";
                        // The error message is stored with the event; a null message is stored as
                        // an empty string.
                        EventData.EventsBean eventsBean = new EventData.EventsBean();
                        eventsBean.event = "app_get_setting_fail";
                        eventsBean.properties.put("error", message);
                        MMKVUtils.saveEventData(eventsBean);
                        if (baseHttpListener != null) {
                            // Runs after the event is saved.
                            baseHttpListener.onError(e);
                        }
                    }
                });
    }

    /**
     * 扫码登录
     *
     * @param appId 扫码登录 被扫起的appid
     * @param code  code码
     */
    public static void startScan(String appId, String code) {
        // Unsigned. app_id is the app whose code was scanned and scan_app_id is this app. Success
        // opens ScanSuccessDialog with the code.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("code", code);
        // Constants.APP_ID is sent as the scanning side.
        params.put("scan_app_id", Constants.APP_ID);

        Api.getApiService()
                .startScan(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<BaseHttpResult>() {
                    @Override
                    public void onNext(BaseHttpResult result) {
                        super.onNext(result);
                        // The same code is passed on so the dialog can go on with this scan.
                        ScanSuccessDialog.show(code);
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.handleFail(e, true);
                    }
                });
    }

    /**
     * 确认登录
     *
     * @param sessionId sessionId
     */
    public static void scanLogin(String sessionId, BaseHttpListener<BaseHttpResult> baseHttpListener) {
        // Signed over the base params, session id, token and a fixed login_type of LOGIN_SCAN.
        ProgressDialogUtil.getInstance().show(AwSDK.mActivity);
        Map<String, String> params = HttpUtil.getBaseParamsMap();
        params.put("session_id", sessionId);
        params.put("token", MMKVUtils.getToken());
        params.put("login_type", "LOGIN_SCAN");

        String pStr = HttpUtil.getParamStr(Kits.sortMapByKey(params)) + Constants.APP_KEY;
        String sign = MD5Util.md5Encode(pStr);
        params.put("sign", sign);

        Api.getApiService()
                .scanLogin(params)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(baseHttpListener);

    }

    /**
     * Sends the activation report once per stored flag, with up to 3 attempts.
     */
    public static void activeReport() {
        // Once a report succeeds the flag is set and this returns for good.
        if (MMKVUtils.isActiveReported()) {
            return;
        }

        // retryCount starts at 0, so maxRetries 3 means attempts 0, 1 and 2.
        retryActiveReport(0, 3);
    }

    /**
     * Builds a fresh report on each attempt, so the device fields are read again every time. On
     * failure it schedules itself 5000 ms later with the next count, while retryCount < maxRetries
     * - 1.
     */
    private static void retryActiveReport(int retryCount, int maxRetries) {
        ActiveReportData data = new ActiveReportData();
        // A new report with an empty channel_id is sent with "0" instead.
        if (Kits.Empty.check(data.channel_id)) {
            data.channel_id = "0";
        }
        data.device_id = Constants.OAID;
        String carrier = DeviceUtil.getProvidersName();
        // The carrier is left unset when the provider name is the "unknow" marker.
        if (!carrier.equals("unknow")) {
            data.carrier = carrier;
        }
        data.screen = DeviceUtil.getScreen();

        String json = FastJsonUtils.toJson(data);
        // Posted as a JSON body through getTcpService rather than as form params.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        Api.getTcpService()
                .activeReport(requestBody)
                .compose(XApi.getApiTransformer())
                .compose(XApi.getScheduler())
                .subscribe(new BaseHttpListener<SocketToHttpBackBean>() {
                    @Override
                    public void onNext(SocketToHttpBackBean socketToHttpBackBean) {
                        super.onNext(socketToHttpBackBean);
                        // Only success sets the flag; failed attempts leave it unset so a later
                        // activeReport tries again.
                        MMKVUtils.setNotNeedActiveReport();
                    }

                    @Override
                    protected void onFail(NetError e) {
                        super.handleFail(e, false);
                        // Example with maxRetries 3: failures at 0 and 1 reschedule; a failure at
                        // 2 stops. The retry goes through MainLooper, so it runs on that looper.
                        if (retryCount < maxRetries - 1) {
                            MainLooper.getInstance().postDelayed(() ->
                                    retryActiveReport(retryCount + 1, maxRetries), 5000);
                        }
                    }
                });
    }

    /**
     * Callback for inviteShareWithCallback: exactly one method is called per request, and none if
     * the success data is null.
     */
    public interface ShareDataCallback {
        /**
         * Receives the server's share data as it came back.
         */
        void onShareDataReceived(ShareResultBean.DataBean data);

        /**
         * Called after the base failure handling, with the same NetError.
         */
        void onShareDataFailed(NetError error);
    }
}
