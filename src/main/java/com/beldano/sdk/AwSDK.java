/*
 * Exposes the SDK's public entry points as one facade reached through getInstance(), forwarding
 * most calls to a single shared AwSDKImpl and keeping host-supplied listeners in public static
 * fields that any class can read. Calls such as init, pay, termination, the floating ball,
 * shareDY, web views, account deletion, the privacy dialog and mini programs are posted through
 * MainLooper instead of running inside the caller's stack frame. Several entry points first test
 * shared state, such as SplashDialog.SDK_IS_READY, LoginPresent.isNoLogin() or an empty
 * Api.API_BASE_URL_PHP, and return early, often without telling any listener. Ad calls choose
 * between two presenter families by AdPresent.adPlatform.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.IndentStatusBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.SdkConfigBean;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.BindWeChatListener;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.DeviceCodeCallback;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExeCmdListener;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.FeedbackListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameIndentListener;
import com.beldano.sdk.callback.GameIssuedListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayFinishListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.RefreshTokenFailListener;
import com.beldano.sdk.callback.SaveUserGameDataCallback;
import com.beldano.sdk.callback.ScanLoginCallBack;
import com.beldano.sdk.callback.ShareAPIListener;
import com.beldano.sdk.callback.ShareExtraInfoCallBack;
import com.beldano.sdk.callback.ShareResultListener;
import com.beldano.sdk.callback.SubscriptionListener;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.callback.UserCollectionListener;
import com.beldano.sdk.callback.VersionUpdateCallBack;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.DeleteAccountTipDialog;
import com.beldano.sdk.ui.dialog.FirstStartDialog;
import com.beldano.sdk.ui.dialog.NoticeDialog;
import com.beldano.sdk.ui.dialog.SplashDialog;
import com.beldano.sdk.ui.dialog.SwitchAccountDialog;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.ScanPresent;
import com.beldano.sdk.ui.present.ad.AdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobBannerAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobFullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.Sigmob.SigmobRewardAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.BannerAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.FullScreenAdPresent;
import com.beldano.sdk.ui.present.ad.gromore.RewardAdPresent;
import com.beldano.sdk.ui.present.taptap.TapTapPresent;
import com.beldano.sdk.util.ClickUtils;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;

import java.util.ArrayList;

import sdk.weichat.extension.WeChatExtension;

/**
 * Holds no per-instance state; every field is static, so the single instance and any direct static
 * access see the same listeners and implementation.
 */
public class AwSDK {
    
    /**
     * Private so the only instance is M_AW_SDK, handed out by getInstance().
     */
    private AwSDK() {
    }
    
    /**
     * One implementation object shared by every call; its state lives for the whole process
     * because the field is static and final.
     */
    private final static AwSDKImpl awSdkImpl = new AwSDKImpl();
    
    /**
     * Created eagerly when the class loads, so getInstance() needs no locking and never returns
     * null.
     */
    private final static AwSDK M_AW_SDK = new AwSDK();
    
    /**
     * Stored by setPayFinishListener; volatile so a listener set on one thread is visible to code
     * reading it on another.
     */
    public static volatile PayFinishListener mPayFinishListener;
    
    /**
     * Not volatile and not assigned in this class; bindWeChat, startMiniProgram and
     * showPrivacyDialog pass whatever value it holds when they run.
     */
    public static Activity mActivity;
    
    /**
     * Each listener below sits in a public static field, so setting one replaces the previous
     * listener for the whole process; passing null through a setter clears it.
     */
    public static volatile AwPrivacyListener awPrivacyListener;
    public static volatile LoginListener mLoginListener;
    public static volatile PayListener mPayListener;
    public static volatile DeviceCodeCallback deviceCodeCallback;
    public static volatile SaveUserGameDataCallback saveUserGameDataCallback;
    public static volatile ExchangeGamePropCallback exchangeGamePropCallback;
    public static volatile GameUserDataCallback gameUserDataCallback;
    public static volatile GameConfigDataCallback gameConfigDataCallback;
    public static volatile UserAuthListener userAuthListener;
    public static volatile RefreshTokenFailListener refreshTokenFailListener;
    public static volatile GameIssuedListener gameIssuedListener;
    public static volatile BindWeChatListener bindWeChatListener;
    public static volatile ShareAPIListener shareAPIListener;
    public static Application mApplication;
    public static ViewGroup parentLayout;
    public static volatile FeedbackListener feedbackListener;
    public static volatile ScanLoginCallBack scanLoginCallBack;
    public static volatile ShareResultListener shareResultListener;
    public static volatile VersionUpdateCallBack versionUpdateCallBack;
    public static volatile ShareExtraInfoCallBack shareExtraInfoCallBack;
    public static volatile CommunityVipInfoCallBack communityVipInfoCallBack;
    public static volatile UserCollectionListener userCollectionListener;
    public static volatile SubscriptionListener subscriptionListener;
    public static volatile AwAdListener awAdListener;
    
    /**
     * Always returns the same eagerly built instance.
     */
    public static AwSDK getInstance() {
        return M_AW_SDK;
    }
    
    /**
     * 登录回调
     */
    public void setLoginListener(LoginListener listener) {
        // Nearly every entry point writes this warning-level tag first, so a log filter on it
        // traces which SDK calls the host made.
        LogTool.w("aw_method");
        
        awSdkImpl.setLoginListener(listener);
    }
    
    /**
     * 支付回调
     */
    public void setPayListener(PayListener listener) {
        LogTool.w("aw_method");
        
        awSdkImpl.setPayListener(listener);
    }
    
    /**
     * 订阅结果回调
     */
    public void setSubscriptionListener(SubscriptionListener subscriptionListener) {
        LogTool.w("aw_method");
        
        // Although written through this, the field is static, so the listener is shared by all
        // callers.
        this.subscriptionListener = subscriptionListener;
    }
    
    /**
     * 初始化application
     */
    public void initApplication(Application application) {
        LogTool.w("aw_method");
        
        awSdkImpl.initApplication(application);
    }
    
    /**
     * SDK初始化
     *
     * @param activity 当前活动
     */
    public void init(Activity activity, AwPrivacyListener awPrivacyListener) {
        // Both arguments must be non-null: this log line calls toString() and getClass() on them
        // and throws before anything is stored or posted.
        LogTool.w("aw_method" + awPrivacyListener.toString() + "  " + activity.getClass().getName());
        
        // Stored synchronously, before the posted initialization below, so code run by
        // awSdkImpl.init can already read the privacy listener.
        AwSDK.awPrivacyListener = awPrivacyListener;
        
        // Deferred through MainLooper, so init returns before awSdkImpl.init has run; the activity
        // is captured by the lambda and used when the task executes.
        MainLooper.getInstance().post(() -> {
            awSdkImpl.init(activity);
        });
    }
    
    /**
     * SDK登录
     */
    public void startLogin() {
        LogTool.w("aw_method");
        
        // Both login entry points mark the game as ready to log in; only GAME_IS_READY_FAST_LOGIN
        // tells them apart, so awSdkImpl.startLogin or the splash flow must read that flag to
        // choose the path.
        SplashDialog.GAME_IS_READY_LOGIN = true;
        SplashDialog.GAME_IS_READY_FAST_LOGIN = false;
        awSdkImpl.startLogin();
    }
    
    /**
     * SDK快速登录
     */
    public void fastLogin() {
        LogTool.w("aw_method");
        
        SplashDialog.GAME_IS_READY_LOGIN = true;
        // Same call as startLogin but with the fast-login flag set to true instead of false.
        SplashDialog.GAME_IS_READY_FAST_LOGIN = true;
        awSdkImpl.startLogin();
    }
    
    /**
     * 设置上报游戏ID
     *
     * @param gameId 游戏id
     */
    public void setReportGameId(String gameId) {
        LogTool.w("aw_method reportGameId：" + gameId);
        // A null id is ignored and leaves any earlier value in place; an empty string is not
        // checked and is stored as given.
        if (gameId == null) {
            return;
        }
        Constants.REPORT_GAME_ID = gameId;
    }
    
    /**
     * 进入游戏主界面，弹出游戏公告
     */
    public void enterGameMain() {
        LogTool.w("aw_method");
        
        // The no-argument form passes two empty strings to the notice instead of the stored server
        // and role ids.
        NoticeDialog.gameStartNotice("", "");
    }
    
    public void enterGameMain(String noticeTitle, String noticeContent) {
        LogTool.w("aw_method");
        
        // Passes Constants.server_id and Constants.role_id as they stand at call time, not
        // noticeTitle or noticeContent.
        NoticeDialog.gameStartNotice(Constants.server_id, Constants.role_id);
    }
    
    /**
     * 支付
     */
    public void pay(PayData data) {
        LogTool.w("aw_method");
        // Calls that ClickUtils.isFastClick(1000) flags as too close to the previous one are
        // dropped with only a log line; no pay listener is told.
        if (ClickUtils.isFastClick(1000)) {
            LogTool.w("支付防爆点击");
            return;
        }
        // The payment itself runs later from MainLooper, so pay returns before any order is
        // created.
        MainLooper.getInstance().post(() -> {
            awSdkImpl.pay(data);
        });
    }
    
    public void termination(String orderNo) {
        LogTool.w("aw_method");
        
        // Posted like pay; orderNo is forwarded unchecked, so a null or empty value reaches
        // HttpClient.terminationContract as is.
        MainLooper.getInstance().post(() -> {
            HttpClient.terminationContract(orderNo);
        });
    }
    
    /**
     * 注销（退出）登录
     */
    public void logout() {
        LogTool.w("aw_method");
        
        awSdkImpl.logout();
    }
    
    /**
     * 切换账号
     */
    public void showSwitchAccountDialog() {
        LogTool.w("aw_method");
        
        // Shown directly on the calling thread, unlike the dialogs that are posted through
        // MainLooper.
        SwitchAccountDialog.show();
    }
    
    /**
     * 退出游戏（退出SDK）
     */
    public void exit(Activity activity, ExitListener listener) {
        LogTool.w("aw_method");
        
        awSdkImpl.exit(activity, listener);
    }
    
    /**
     * 分享文字
     *
     * @param shareInfoBean 参数bean
     */
    public void shareText(Activity activity, ShareInfoBean shareInfoBean) {
        LogTool.w("aw_method");
        // An empty API base URL means the network layer is not set up yet; the share is dropped
        // with only a log line and no share listener is called.
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化");
            return;
        }
        awSdkImpl.shareText(activity, shareInfoBean);
    }
    
    /**
     * 分享图片
     *
     * @param shareInfoBean 参数bean
     */
    public void sharePicture(Activity activity, ShareInfoBean shareInfoBean) {
        LogTool.w("aw_method");
        // Same guard as shareText; the share variants below repeat it before reaching awSdkImpl.
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.sharePicture(activity, shareInfoBean);
    }
    
    /**
     * 分享链接
     *
     * @param shareInfoBean 参数bean
     */
    public void shareUrl(Activity activity, ShareInfoBean shareInfoBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareUrl(activity, shareInfoBean);
    }
    
    /**
     * 分享视频
     *
     * @param shareInfoBean 参数bean
     */
    public void shareVideo(Activity activity, ShareInfoBean shareInfoBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareVideo(activity, shareInfoBean);
    }
    
    /**
     * 多图分享
     *
     * @param shareInfoBean 参数bean
     */
    public void shareMultiPic(Activity activity, ShareInfoBean shareInfoBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareMultiPic(activity, shareInfoBean);
    }
    
    /**
     * qq群分享 - 多图分享
     *
     * @param shareInfoBean 参数bean
     */
    public void shareSuperGroup(Activity activity, ShareInfoBean shareInfoBean) {
        LogTool.w("aw_method");
        if (Kits.Empty.check(Api.API_BASE_URL_PHP)) {
            LogTool.w("Api待初始化！");
            return;
        }
        awSdkImpl.shareSuperGroup(activity, shareInfoBean);
    }
    
    /**
     * 生命周期
     */
    public void onCreate(Activity activity) {
        // The lifecycle hooks from here to onConfigurationChanged log at verbose level and forward
        // their arguments unchanged to awSdkImpl; each should be called from the host activity's
        // matching callback.
        LogTool.v("aw_method");
        
        awSdkImpl.onCreate(activity);
    }
    
    public void onStart(Activity activity) {
        LogTool.v("aw_method");
        
        awSdkImpl.onStart(activity);
    }
    
    public void onRestart(Activity activity) {
        LogTool.v("aw_method");
        
        awSdkImpl.onRestart(activity);
    }
    
    public void onResume(Activity activity) {
        LogTool.v("aw_method");
        
        awSdkImpl.onResume(activity);
    }
    
    public void onPause(Activity activity) {
        LogTool.v("aw_method");
        
        awSdkImpl.onPause(activity);
    }
    
    public void onStop(Activity activity) {
        LogTool.v("aw_method");
        
        awSdkImpl.onStop(activity);
    }
    
    public void onDestroy(Activity activity) {
        LogTool.v("aw_method");
        
        awSdkImpl.onDestroy(activity);
    }
    
    public void onWindowFocusChanged(boolean hasFocus) {
        // Logged under a dialog tag, unlike the other hooks, since focus changes are traced with
        // dialog activity.
        LogTool.v("aw_dialog", "hasFocus:" + hasFocus);
        
        awSdkImpl.onWindowFocusChanged(hasFocus);
    }
    
    public void onNewIntent(Intent intent) {
        LogTool.v("aw_method");
        
        awSdkImpl.onNewIntent(intent);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result and permission callbacks are logged at warning level and forwarded so awSdkImpl
        // can handle the request codes it started.
        LogTool.w("aw_method");
        
        awSdkImpl.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogTool.w("aw_method");
        
        awSdkImpl.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public void onConfigurationChanged(Configuration newConfig) {
        LogTool.w("aw_method");
        
        awSdkImpl.onConfigurationChanged(newConfig);
    }
    
    /**
     * 检测是否为模拟器
     *
     * @param activity 当前活动
     */
    public boolean isEmulator(Activity activity) {
        LogTool.w("aw_method");
        
        return awSdkImpl.isEmulator(activity);
    }
    
    /**
     * 获取SDK渠道ID
     */
    public String getChannelId() {
        LogTool.w("aw_method");
        
        // Returns a fixed constant whatever channel was configured; getRealChannelId reads
        // ChannelManage instead.
        return "sdkaw";
    }
    
    /**
     * 获取渠道ID
     */
    public String getRealChannelId() {
        LogTool.w("aw_method");
        
        // Reads ChannelManage.channelId at call time, so it can be null or empty until that field
        // has been set.
        return ChannelManage.channelId;
    }
    
    /**
     * 获取渠道类型
     */
    public String getChannelType() {
        LogTool.w("aw_method");
        
        return ChannelManage.channelType;
    }
    
    /**
     * 设备代码回调
     */
    public void setDeviceCodeCallback(DeviceCodeCallback deviceCodeCallback) {
        // Only stores the callback, with no log line, unlike most setters here.
        this.deviceCodeCallback = deviceCodeCallback;
    }
    
    /**
     * 广告上报
     */
    public void adReport(AdReportData data) {
        LogTool.w("aw_method");
        
        awSdkImpl.adReport(data);
    }
    
    /**
     * 游戏数据上报（每次玩家发生行为变化每次都得上报）
     */
    public void gameReport(GameReportData data) {
        LogTool.w("aw_method");
        
        awSdkImpl.gameReport(data);
    }
    
    /**
     * 用户游戏数据保存
     */
    public void saveUserGameData(String data, SaveUserGameDataCallback callback) {
        LogTool.w("aw_method");
        
        awSdkImpl.saveUserGameData(data, callback);
    }
    
    /**
     * 支付后校验回调
     */
    public void setPayFinishListener(PayFinishListener listener) {
        LogTool.w("aw_method");
        
        // The listener is kept statically here rather than passed to awSdkImpl, so later payment
        // checks must read AwSDK.mPayFinishListener.
        this.mPayFinishListener = listener;
    }
    
    /**
     * 用户游戏数据获取
     */
    public void getUserGameData(GameUserDataCallback callback) {
        LogTool.w("aw_method");
        
        awSdkImpl.getUserGameData(callback);
    }
    
    /**
     * 游戏配置数据保存
     */
    public void saveGameConfigData(String key, String value) {
        LogTool.w("aw_method");
        
        awSdkImpl.saveGameConfigData(key, value);
    }
    
    /**
     * 游戏配置数据获取
     */
    public void getGameConfigData(String keys, GameConfigDataCallback callback) {
        LogTool.w("aw_method");
        
        awSdkImpl.getGameConfigData(keys, callback);
    }
    
    /**
     * 道具兑换
     */
    public void exchangeGameProp(String gearId, String exchangeId, ExchangeGamePropCallback callback) {
        LogTool.w("aw_method");
        
        awSdkImpl.exchangeGameProp(gearId, exchangeId, callback);
    }
    
    /**
     * 显示悬浮球
     */
    public void showFloatBall() {
        LogTool.w("aw_method");
        
        // Posted as a method reference, so awSdkImpl.showFloatBall runs later from MainLooper;
        // hintFloatBall below follows the same path.
        MainLooper.getInstance().post(awSdkImpl::showFloatBall);
    }
    
    /**
     * 隐藏悬浮球
     */
    public void hintFloatBall() {
        LogTool.w("aw_method");
        
        MainLooper.getInstance().post(awSdkImpl::hintFloatBall);
    }
    
    /**
     * 用户认证的回调
     */
    public void setUserAuthListener(UserAuthListener listener) {
        LogTool.w("aw_method");
        
        // Assigned without this, but to the same static field the other setters use.
        userAuthListener = listener;
    }
    
    /**
     * 游戏内容发放的回调
     */
    public void setGameIssuedListener(GameIssuedListener gameIssuedListener) {
        LogTool.w("aw_method");
        
        this.gameIssuedListener = gameIssuedListener;
    }
    
    /**
     * token失效的回调
     */
    public void setRefreshTokenFailListener(RefreshTokenFailListener refreshTokenFailListener) {
        LogTool.w("aw_method");
        
        this.refreshTokenFailListener = refreshTokenFailListener;
    }
    
    /**
     * 查询订单
     */
    public void queryGameIndent(String gearId, GameIndentListener gameIndentListenner) {
        LogTool.w("aw_method");
        
        // Before the SDK is ready no request is made and the listener gets 0 at once, the same
        // code as a network failure.
        if (!SplashDialog.SDK_IS_READY) {
            gameIndentListenner.onResult(0);
            return;
        }
        
        // Result codes: 0 when the SDK is not ready or the request fails; 1 when a response with
        // data has a non-zero status; 2 otherwise. For example, data.status 3 gives 1, while
        // data.status 0 or a null data gives 2.
        HttpClient.queryGameIndent(gearId, new BaseHttpListener<IndentStatusBean>() {
            @Override
            public void onNext(IndentStatusBean indentStatusBean) {
                // The base class handling runs first, before the status is mapped to a result
                // code.
                super.onNext(indentStatusBean);
                
                if (indentStatusBean != null && indentStatusBean.data != null && indentStatusBean.data.status != 0) {
                    gameIndentListenner.onResult(1);
                } else {
                    gameIndentListenner.onResult(2);
                }
            }
            
            @Override
            protected void onFail(NetError error) {
                gameIndentListenner.onResult(0);
            }
        });
    }
    
    /**
     * 绑定微信
     */
    public void bindWeChat(BindWeChatListener bindWeChatListener) {
        LogTool.w("aw_method");
        
        // The listener is stored before the checks below, so it replaces any earlier one even when
        // the call returns early.
        AwSDK.bindWeChatListener = bindWeChatListener;
        
        // Before the SDK is ready the user sees a toast and the listener is not called.
        if (!SplashDialog.SDK_IS_READY) {
            ToastUtil.toast(ResourceUtil.getString("aw_please_wait_sdk_init"));
            return;
        }
        // A logged-out user gets no toast and no callback.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        
        // With no WeChat app id known yet, the share config is fetched with the authorize action;
        // otherwise authorization starts at once.
        if (Kits.Empty.check(Constants.WX_APP_ID)) {
            HttpClient.getShareConfig(mActivity, "authorize", "weixin");
        } else {
            WeChatExtension.startWeChatAuthorize();
        }
        
    }
    
    /**
     * 抖音分享
     */
    public void shareDY(ArrayList<String> images, int orientation) {
        LogTool.w("aw_method");
        
        MainLooper.getInstance().post(() -> {
            // The image list is captured by reference, so changes the caller makes before the
            // posted task runs are seen by awSdkImpl.shareDY.
            awSdkImpl.shareDY(images, orientation);
        });
    }
    
    /**
     * 打开WebViewDialog
     */
    public void showWebViewDialog(String url) {
        LogTool.w("aw_method");
        
        MainLooper.getInstance().post(() -> {
            awSdkImpl.showWebViewDialog(url);
        });
    }
    
    /**
     * 激励视频广告回调
     */
    public void setAwAdListener(AwAdListener awAdListener) {
        LogTool.w("aw_method");
        
        // The ad methods below do not take a listener, so ad results must be read from this static
        // field.
        this.awAdListener = awAdListener;
    }
    
    public void loadAd(Activity activity, String adId,
                       String userId, String rewardName,
                       String rewardAmount) {
        LogTool.w("aw_method", adId);
        // Platform 0 selects the RewardAdPresent presenter and any other value selects
        // SigmobRewardAdPresent; the value is read at each call, so it can change between load and
        // show.
        if (AdPresent.adPlatform == 0) {
            // loadAd and showAd call the same presenter method and differ only in the boolean,
            // true here and false in showAd.
            RewardAdPresent.loadAd(activity, adId, userId, true, rewardName, rewardAmount);
        } else {
            SigmobRewardAdPresent.loadAd(activity, adId, userId, true, rewardName, rewardAmount);
        }
    }
    
    public void showAd(Activity activity, String adId,
                       String userId, String rewardName,
                       String rewardAmount) {
        LogTool.w("aw_method", adId);
        if (AdPresent.adPlatform == 0) {
            // Passing false is the only difference from loadAd above.
            RewardAdPresent.loadAd(activity, adId, userId, false, rewardName, rewardAmount);
        } else {
            SigmobRewardAdPresent.loadAd(activity, adId, userId, false, rewardName, rewardAmount);
        }
    }
    
    public void loadFullScreenAd(Activity activity, String adId, String userId,
                                 String rewardAmount) {
        LogTool.w("aw_method", adId);
        if (AdPresent.adPlatform == 0) {
            // Full-screen ads use the same platform switch and true or false split as rewarded
            // ads, but take no reward name.
            FullScreenAdPresent.loadAd(activity, adId, userId, true, rewardAmount);
        } else {
            SigmobFullScreenAdPresent.loadAd(activity, adId, userId, true, rewardAmount);
        }
    }
    
    public void showFullScreenAd(Activity activity, String adId, String userId,
                                 String rewardAmount) {
        LogTool.w("aw_method", adId);
        if (AdPresent.adPlatform == 0) {
            FullScreenAdPresent.loadAd(activity, adId, userId, false, rewardAmount);
        } else {
            SigmobFullScreenAdPresent.loadAd(activity, adId, userId, false, rewardAmount);
        }
    }
    
    public void showBannerAd(Activity activity, String adId, String userId,
                             String rewardAmount) {
        LogTool.w("aw_method", adId);
        if (AdPresent.adPlatform == 0) {
            // Banner ads are only shown through the show path, with false; there is no separate
            // preload entry point for them.
            BannerAdPresent.loadAd(activity, adId, userId, false, rewardAmount);
        } else {
            SigmobBannerAdPresent.loadAd(activity, adId, userId, false, rewardAmount);
        }
        
    }
    
    public void removeBannerAd() {
        LogTool.w("aw_method");
        if (AdPresent.adPlatform == 0) {
            // removeBannerAd resets the presenter for the current platform, while hideBannerAd
            // below only calls hideBanner; if adPlatform changed since the banner was shown, the
            // other family's presenter is the one called.
            BannerAdPresent.resetAd();
        } else {
            SigmobBannerAdPresent.resetAd();
        }
        
    }
    
    public void hideBannerAd() {
        LogTool.w("aw_method");
        if (AdPresent.adPlatform == 0) {
            BannerAdPresent.hideBanner();
        } else {
            SigmobBannerAdPresent.hideBanner();
        }
        
    }
    
    /**
     * 公告与协议弹窗
     */
    public void showAgreementDialog(String type) {
        LogTool.w("aw_method");
        
        awSdkImpl.showAgreementDialog(type);
    }
    
    /**
     * 账号注销
     */
    public void accountDelete() {
        LogTool.w("aw_method");
        
        // Returns silently for a logged-out user; the tip dialog is then posted rather than shown
        // on the calling thread.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        MainLooper.getInstance().post(() -> {
            new DeleteAccountTipDialog().show();
        });
        
    }
    
    /**
     * 获取社区游戏vip信息
     */
    public void getCommunityVipInfo(CommunityVipInfoCallBack communityVipInfoCallBack) {
        LogTool.w("aw_method");
        
        // The callback is kept in the static field instead of being passed to the request, so a
        // later call replaces the callback for any request still pending.
        this.communityVipInfoCallBack = communityVipInfoCallBack;
        
        HttpClient.communityVipInfo();
    }
    
    /**
     * 拉起微信小程序
     */
    public void startMiniProgram(final String userName, final String path, final int type) {
        LogTool.w("aw_method", "userName:" + userName + ",path:" + path + ",type:" + type);
        
        // The login and argument checks run inside the posted task, so they see the login state at
        // the time it executes, not at call time.
        MainLooper.getInstance().post(() -> {
            if (LoginPresent.isNoLogin()) {
                return;
            }
            // An empty user name or path shows a toast and stops; type is not checked.
            if (Kits.Empty.check(userName) || Kits.Empty.check(path)) {
                ToastUtil.toast("参数错误");
                return;
            }
            // As in bindWeChat, with no WeChat app id the share config is fetched first and the
            // mini program arguments are passed along with it; otherwise the mini program opens
            // directly.
            if (Kits.Empty.check(Constants.WX_APP_ID)) {
                HttpClient.getShareConfig(mActivity, "start_mini_program", "weixin", null,
                        userName, path, type);
            } else {
                WeChatExtension.startMiniProgram(userName, path, type);
            }
        });
        
    }
    
    /**
     * 接受外部传进来的游戏额外参数
     */
    public void setShareExtraInfoCallBack(ShareExtraInfoCallBack shareExtraInfoCallBack) {
        LogTool.w("aw_method");
        
        AwSDK.shareExtraInfoCallBack = shareExtraInfoCallBack;
        // If extra share data already arrived before a callback was registered, it is delivered at
        // once; a null callback or empty data delivers nothing.
        if (!Kits.Empty.check(Constants.SHARE_EXTRA) && AwSDK.shareExtraInfoCallBack != null) {
            AwSDK.shareExtraInfoCallBack.onSuccessResult(Constants.SHARE_EXTRA);
        }
    }
    
    /**
     * 分享API回调
     *
     * @param shareAPIListener 分享API回调
     */
    public void setShareAPIListener(ShareAPIListener shareAPIListener) {
        LogTool.w("aw_method");
        
        AwSDK.shareAPIListener = shareAPIListener;
    }
    
    /**
     * 设置反馈回调
     */
    public void setFeedbackListener(FeedbackListener feedbackListener) {
        LogTool.w("aw_method");
        
        AwSDK.feedbackListener = feedbackListener;
    }
    
    /**
     * 重置当前Activity
     */
    public void resetActivity(Activity infoActivity) {
        // No log line here; the activity is passed straight to awSdkImpl.resetActivity.
        awSdkImpl.resetActivity(infoActivity);
    }
    
    
    /**
     * 分享回调
     */
    public void setShareResultListener(ShareResultListener shareResultListener) {
        LogTool.w("aw_method");
        
        AwSDK.shareResultListener = shareResultListener;
    }
    
    /**
     * 版本更新回调
     */
    public void setVersionUpdateCallBack(VersionUpdateCallBack versionUpdateCallBack) {
        LogTool.w("aw_method");
        
        AwSDK.versionUpdateCallBack = versionUpdateCallBack;
    }
    
    /**
     * 显示个人信息通知
     */
    public void showPrivacyDialog() {
        MainLooper.getInstance().post(() -> {
            // Uses the config cached through MMKVUtils; with none cached the task returns and no
            // dialog appears.
            SdkConfigBean.DataBean sdkConfigBean = MMKVUtils.getSdkConfig();
            if (Kits.Empty.check(sdkConfigBean)) {
                return;
            }
            // Sets the flag on the cached object before the dialog reads it, so FirstStartDialog
            // gets a config marked for showing privacy.
            sdkConfigBean.localShowPrivacy = true;
            FirstStartDialog.show(mActivity, sdkConfigBean);
        });
    }
    
    /**
     * 执行命令
     */
    public void exeCmd(String cmd, String message, ExeCmdListener exeCmdListener) {
        LogTool.w("aw_method");
        
        // Runs on the calling thread with no readiness or login check; cmd, message and listener
        // go to HttpClient as given.
        HttpClient.exeCmd(cmd, message, exeCmdListener);
    }
    
    /**
     * 扫码登入
     */
    public void scanLogin() {
        // Starts scanning with no log line and no check; the result is reported through the static
        // scanLoginCallBack, which should be set first with setScanLoginCallBack.
        ScanPresent.startScan();
    }
    
    /**
     * 设置扫码登入
     * @param scanLoginCallBack 回调监听
     */
    public void setScanLoginCallBack(ScanLoginCallBack scanLoginCallBack) {
        AwSDK.scanLoginCallBack = scanLoginCallBack;
    }
    
    /**
     * 用户收藏
     */
    public void userCollection(String collectionTitle, UserCollectionListener userCollectionListener) {
        LogTool.w("aw_method");
        
        // Title and listener are forwarded together; unlike the setters above, this listener is
        // passed to awSdkImpl rather than stored in a static field here.
        awSdkImpl.userCollection(collectionTitle, userCollectionListener);
    }
    
    /**
     * taptap 评论
     */
    public void openTapTapReview() {
        LogTool.w("aw_method");
        
        // Opens the review page directly, with no readiness or login check.
        TapTapPresent.openReview();
    }
}
