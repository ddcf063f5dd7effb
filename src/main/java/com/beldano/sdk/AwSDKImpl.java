/*
 * Bridges a host game's Activity and Application events to the SDK. initApplication runs once per
 * process: it chooses the MMKV storage path, reads app id, key, IP-switch and server type from
 * manifest meta-data (or from the DOME_ overrides), then initialises the API layer, crash handler,
 * providers and channel helpers. init(Activity) stores the Activity and its decor view in static
 * AwSDK fields and calls initApplication itself, so either entry point works. The lifecycle
 * methods rebind per-Activity helpers and route activity results by request code. The remaining
 * methods check input, store the caller's callback in a static AwSDK field and hand the work to
 * socket, HTTP, share or dialog helpers.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.aw.mmkv.MMKV;
import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameConfigDataCallback;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.SaveUserGameDataCallback;
import com.beldano.sdk.callback.UserCollectionListener;
import com.beldano.sdk.floatball.FloatBallHelper;
import com.beldano.sdk.net.Api;
import com.beldano.sdk.net.ApiManage;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.receiver.SoftKeyBoardListener;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.ui.DialogManage;
import com.beldano.sdk.ui.dialog.AgreementDialog;
import com.beldano.sdk.ui.dialog.ExitGameDialog;
import com.beldano.sdk.ui.dialog.QueryPayIndentDialog;
import com.beldano.sdk.ui.dialog.RegainSdkConfigDialog;
import com.beldano.sdk.ui.present.DeviceCodePresent;
import com.beldano.sdk.ui.present.LoginPresent;
import com.beldano.sdk.ui.present.OpenInstallPresent;
import com.beldano.sdk.ui.present.SDKConfigPresent;
import com.beldano.sdk.ui.present.ScanPresent;
import com.beldano.sdk.ui.present.SharePresent;
import com.beldano.sdk.ui.present.SinaSharePresent;
import com.beldano.sdk.ui.present.WebViewServicePresent;
import com.beldano.sdk.ui.view.DockingView;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.CrashHandler;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;
import com.beldano.sdk.util.PermissionsUtil;
import com.beldano.sdk.util.SystemBarUtil;
import com.beldano.sdk.util.download.InstallApkUtil;
import com.beldano.sdk.util.permissions.OnPermission;
import com.beldano.sdk.util.permissions.XXPermissions;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sdk.douyin.DYShare;
import sdk.weichat.pay.WeChatRecharge;

/**
 * Keeps no per-instance state except the lifecycle callbacks object; everything else lives in
 * static fields here, on AwSDK or on Constants, so it is shared by every instance.
 */
public class AwSDKImpl implements IAwSDK {

    /**
     * Overrides for the manifest meta-data: they must be set before initApplication runs, and they
     * take effect only when DOME_APP_ID is non-empty, in which case all five are copied to
     * Constants as they stand, even null ones.
     */
    public static String DOME_APP_ID;
    public static String DOME_APP_KEY;
    public static String DOME_SWITCH_IP;
    public static boolean DOME_IS_LANDSCAPE;
    public static String DOME_SERVER_TYPE;

    /**
     * Once-only guards for init and initApplication; after the first call sets a flag, later calls
     * return early.
     */
    private static volatile boolean isInitialized = false;
    private static volatile boolean isInitializedApplication = false;

    /**
     * Process-wide setup that must happen before any other SDK call. Channel init runs first and
     * MMKV is initialised before the later device-code, report and config steps run.
     */
    @Override
    public void initApplication(Application mApplication) {
        //Android 9 及以上多进程使用WebView需设置不同的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && PermissionsUtil.hasPermission) {
            String processName = Kits.Package.getProcessName(mApplication);
            // Only a secondary process gets the suffix, named after that process; the main process
            // keeps the default directory. This check sits above the once-only guard, so it runs
            // on every call.
            if (!mApplication.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        // The flag is set before the rest of the body runs, so a second call, such as the one made
        // from init(Activity), does no more work.
        if (isInitializedApplication) return;
        isInitializedApplication = true;
        AwSDK.mApplication = mApplication;

        ChannelManage.init();
        if (ChannelManage.channelType.equals("baidu")) {
            ChannelManage.initBaidu();
        }

        initializeMMKV(mApplication);

        // The same callbacks object is unregistered in onDestroy, which is why it is kept in a
        // field rather than created inline.
        mApplication.registerActivityLifecycleCallbacks(awActivityLifecycleCallbacks);

        // Manifest meta-data is read first and may then be replaced below by the DOME_ values.
        Constants.APP_ID = Kits.Package.getAppMetaData("AW_APP_ID");
        Constants.APP_KEY = Kits.Package.getAppMetaData("AW_APP_KEY");

        Constants.IS_SWITCH_IP = Kits.Package.getAppMetaData("AW_SWITCH_IP");
        //设置服务类型
        Constants.SERVER_TYPE = Kits.Package.getAppMetaData("AW_SERVER_TYPE");

        // Only a non-empty DOME_APP_ID enables the override; an empty one leaves all meta-data
        // values in place.
        if (!TextUtils.isEmpty(DOME_APP_ID)) {
            Constants.APP_ID = DOME_APP_ID;
            Constants.APP_KEY = DOME_APP_KEY;
            Constants.IS_SWITCH_IP = DOME_SWITCH_IP;
            Constants.IS_LANDSCAPE = DOME_IS_LANDSCAPE;
            Constants.SERVER_TYPE = DOME_SERVER_TYPE;
        }

        // Picks a log label from SERVER_TYPE: "1" gives the pre-release label, "2" the test label,
        // and any other or empty value the production label.
        String serverType = "正式服";
        if (!Kits.Empty.check(Constants.SERVER_TYPE)) {

            switch (Constants.SERVER_TYPE) {
                case "1":
                    serverType = "预发布服";
                    break;
                case "2":
                    serverType = "测试服";
                    break;
                default:
                    serverType = "正式服";
            }
        }
        LogTool.e(serverType + "，切换IP:" + Constants.IS_SWITCH_IP + "，APP_ID:" + Constants.APP_ID + "，CHANNEL_ID:" + ChannelManage.channelId);

        //生成随机设备Code,如果没有OAID使用
        DeviceCodePresent.createRandomCustomId();
        //生成随机设备OAID，如果没有OAID使用
        DeviceCodePresent.createRandomOAId();

        Api.init();

        CrashHandler.getInstance().init();

        //注册SDK接口提供者
        ApiManage.registerProvider();

        //上报启动事件
        PermissionsUtil.eventStartUpReport();

        //抖音Application初始化
        ChannelManage.initDyApplication(mApplication);

        OpenInstallPresent.applicationCreate(mApplication);
    }

    /**
     * Chooses the MMKV root directory under the app's files dir and initialises MMKV there; it
     * must run before anything reads or writes MMKV.
     */
    private static void initializeMMKV(Application application) {
        // 指定 MMKV 存储路径
        String mmkvOrigin = application.getFilesDir().getAbsolutePath() + "/mmkv";
        boolean existOriginPath = doesDirectoryExist(mmkvOrigin);
        LogTool.e("mmkvOrigin:" + mmkvOrigin + "，exists:" + existOriginPath);
        String mmkvRoot = application.getFilesDir().getAbsolutePath() + "/aw/mmkv";
        LogTool.e("mmkvRoot:" + mmkvRoot + "，exists:" + doesDirectoryExist(mmkvRoot));
        String appId = Kits.Package.getAppMetaData("AW_APP_ID");
        LogTool.e("appId:" + appId);
        // Example: if files/mmkv already exists and the app id is not the literal
        // "YOUR_AW_APP_ID", data stays in files/mmkv; otherwise, including a fresh install,
        // files/aw/mmkv is used.
        String mmkvPath = (appId.equals("YOUR_AW_APP_ID") || !existOriginPath) ? mmkvRoot : mmkvOrigin;
        MMKV.initialize(mmkvPath);
    }

    /**
     * Returns true for any existing path, file or directory, since only File.exists is checked.
     */
    public static boolean doesDirectoryExist(String dirPath) {
        File directory = new File(dirPath);
        return directory.exists();
    }

    @Override
    public void setLoginListener(LoginListener mLoginListener) {
        // Stored statically on AwSDK, so a later call replaces the earlier listener.
        AwSDK.mLoginListener = mLoginListener;
    }

    @Override
    public void setPayListener(PayListener mPayListener) {
        AwSDK.mPayListener = mPayListener;
    }

    /**
     * Entry point for the host's first Activity. Must run on the UI thread, since it reads the
     * window's decor view and binds UI helpers.
     */
    @Override
    public void init(Activity mActivity) {
        if (isInitialized) {
            return;
        }
        isInitialized = true;

        AwSDK.mActivity = mActivity;
        // The decor view becomes the parent that SDK overlays attach to.
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        initApplication(mActivity.getApplication());
        // Set after initApplication, so on this path the screen orientation replaces any
        // DOME_IS_LANDSCAPE override.
        Constants.IS_LANDSCAPE = Kits.isLandscapeScreen(mActivity);
        reSetActivity(mActivity);
        MMKVUtils.saveEventData("app_init");
        //请求配置信息
        MainLooper.getInstance().postDelayed(() -> {
            // The fetch runs 1000 ms after init returns, on the main looper, not inside init
            // itself.
            SDKConfigPresent.getSdkConfig(false, null);
        }, 1000);
    }

    /**
     * Binds the helpers that hold an Activity; it is called from init and onCreate so they follow
     * the current Activity.
     */
    private void reSetActivity(Activity activity) {
        //显示切换环境提示
        DockingView.showServerTypeHint();
        DYShare.init(activity);
        WeChatRecharge.init(activity);
        //软键盘监听界面变隐藏底部bar
        SoftKeyBoardListener.setListener(activity, keyboardHeightInPx -> SystemBarUtil.hideAllBottomUIMenu(activity));
    }

    /**
     * Public rebinding for a new Activity without the intent handling of onCreate; it repeats the
     * float-ball and dock steps that onCreate performs.
     */
    public void resetActivity(Activity mActivity) {
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        //显示切换环境提示
        DockingView.showServerTypeHint();
        DYShare.init(mActivity);
        WeChatRecharge.init(mActivity);
        //软键盘监听界面变隐藏底部bar
        SoftKeyBoardListener.setListener(mActivity, keyboardHeightInPx -> SystemBarUtil.hideAllBottomUIMenu(mActivity));
        //侧边栏清除之前绑定的Activity
        FloatBallHelper.get().floatBall = null;
        //显示中间悬浮球
        FloatBallHelper.get().init();
        //显示切换停靠点
        DockingView.showDockHint();
    }

    @Override
    public void startLogin() {
        // A logged-in user with cached info gets the stored user data at once, with code 0, and no
        // login UI; without cached info the login flow starts anyway.
        if (LoginPresent.isLogged) {
            LoginResultBean.DataBean dataBean = MMKVUtils.getUserInfo();
            if (dataBean != null) {
                AwSDKNotifier.notifyUserInfo(dataBean, 0);
                return;
            }
        }
        MainLooper.getInstance().post(LoginPresent::startLogin);
    }

    @Override
    public void pay(PayData payData) {
        // An empty payment-type list means config has not loaded, so the re-fetch dialog is shown
        // and no order is made.
        if (Kits.Empty.check(Constants.PAY_TYPE_LIST)) {
            RegainSdkConfigDialog.show();
            return;
        }
        // Stops here when the user is not logged in; no callback is sent from this method.
        if (LoginPresent.isNoLogin()) {
            return;
        }
        MainLooper.getInstance().post(() -> {
            // Subscription goods go through the contract request; all other goods fetch pay config
            // to create a normal order.
            if (payData.isSubscriptionGood) {
                //创建订阅订单
                HttpClient.applyContract(payData);
            } else {
                //创建支付订单
                HttpClient.getPayConfig(payData);
            }
        });
    }

    @Override
    public void logout() {
        // Marks the logout as started by the game, as opposed to other logout sources.
        HttpClient.logout(Constants.LogoutType.FROM_GAME);
    }

    @Override
    public void exit(Activity acticity, ExitListener exitListener) {
        MainLooper.getInstance().post(() -> {
            // Posted to the main looper because the dialog needs the UI thread; the listener is
            // handed to the dialog.
            new ExitGameDialog().show(acticity, exitListener);
        });
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onCreate(Activity mActivity) {
        // Rebinds the static Activity and decor view before reSetActivity and the float ball use
        // them.
        AwSDK.mActivity = mActivity;
        AwSDK.parentLayout = (ViewGroup) mActivity.getWindow().getDecorView();
        reSetActivity(mActivity);
        //侧边栏清除之前绑定的Activity
        FloatBallHelper.get().floatBall = null;
        //显示中间悬浮球
        FloatBallHelper.get().init();
        //显示切换停靠点
        DockingView.showDockHint();
        // The launch intent's data URI, possibly null, is passed to the channel for deep-link
        // handling.
        if (mActivity.getIntent() != null) {
            Uri uri = mActivity.getIntent().getData();
            ChannelManage.handleOpenURL(uri);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

        //隐藏底部bar
        SystemBarUtil.hideAllBottomUIMenu(activity);
        // Channel and share helpers get the resume event before the delayed order check is
        // scheduled.
        ChannelManage.onResume(activity);
        SharePresent.onResume(activity);
        MainLooper.getInstance().postDelayed(() -> {
            // Runs 3500 ms after resume; an empty PAY_URL means API config is not ready, so the
            // local order query is skipped.
            if (Kits.Empty.check(Api.PAY_URL)) return;
            //查询本地未完成的支付订单
            QueryPayIndentDialog.queryLocalPayIndent();
        }, 3500);
    }

    @Override
    public void onPause(Activity activity) {
        ChannelManage.onPause(activity);
        // Dialogs are hidden here, not dismissed; onWindowFocusChanged shows them again when focus
        // returns.
        DialogManage.hintAllDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Tears down the socket, dialogs, float ball and install helper for the SDK as a whole,
        // not just this Activity.
        SocketHelper.destroyConnection();
        DialogManage.dismissAllDialog();
        FloatBallHelper.get().finishFloatBall();
        OpenInstallPresent.onDestroy();
        try {
            if (AwSDK.mApplication != null) {
                // Unregisters the exact object registered in initApplication; any exception is
                // logged so teardown carries on.
                AwSDK.mApplication.unregisterActivityLifecycleCallbacks(awActivityLifecycleCallbacks);
            }
        } catch (Exception e) {
            LogTool.e(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Does nothing until init or onCreate has stored an Activity.
        if (AwSDK.mActivity != null) {
            if (intent != null) {
                Uri uri = intent.getData();
                ChannelManage.handleOpenURL(uri);
            }
            OpenInstallPresent.onNewIntent(intent);
            // Replaces the stored Activity's intent so later getIntent calls see the new one.
            AwSDK.mActivity.setIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The WebView service helper sees every result first; the branches below then route by
        // request code.
        WebViewServicePresent.onActivityResult(requestCode, resultCode, data);
        // Result of the unknown-sources settings screen: the stored APK is installed only if the
        // Activity is alive, the path is set and the file is intact.
        if (requestCode == InstallApkUtil.CODE_APPLY_INSTALL_UNKNOWN_APP) {
            //仅支持Android8和Android8 以上安装Apk进入设置返回处理
            Activity activity = AwSDK.mActivity;
            if (ContextUtil.isDestroy(activity)) {
                LogTool.e("activity is null!!!");
                return;
            }
            String apk_file_path = InstallApkUtil.APK_FILE_PATH;
            if (Kits.Empty.check(apk_file_path)) {
                LogTool.e("apk_file_path is null!!!");
                return;
            }
            //判断文件是否完整
            if (InstallApkUtil.apkIsIntact(activity, apk_file_path)) {
                File file = new File(apk_file_path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 判读版本是否在8.0以上
                    // From Android 8 the install goes ahead only if the user granted the install
                    // permission; otherwise it is just logged.
                    boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls(); // 判断是否拥有安装未知来源应用的权限
                    if (haveInstallPermission) {
                        InstallApkUtil.installApk(activity, file);
                    } else {
                        LogTool.e("没有安装未知来源应用权限");
                    }
                } else {
                    InstallApkUtil.installApk(activity, file);
                }
            }
            // Returns so this result never reaches the share branch below.
            return;
        } else if (requestCode == 112) { //扫码Code
            ScanPresent.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 111) { //WebView 文件选择上传回调
            // Builds the Uri array for the WebView file chooser; with no data the array stays null
            // and the callback still receives it.
            Uri[] results = null;
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When both clip data and a data string exist, the single data-string Uri replaces
                // the clip-data array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            if (uploadMessageAboveL != null) {
                uploadMessageAboveL.onReceiveValue(results);
            }
            // Cleared after one delivery so a later result cannot reach an old chooser callback.
            uploadMessageAboveL = null;
        } else {
            //新浪分享回调
            if (null != SinaSharePresent.mWBAPI) {
                // Any other request code is offered to the share API, but only when that API
                // object exists.
                SinaSharePresent.mWBAPI.authorizeCallback(AwSDK.mActivity, requestCode, resultCode, data);
                if (null != SinaSharePresent.wbShareCallback) {
                    SinaSharePresent.mWBAPI.doResultIntent(data, SinaSharePresent.wbShareCallback);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Set on any focus change, gained or lost.
        Constants.IS_WINDOW_FOCUS_CHANGED = true;
        if (hasFocus) {
            DialogManage.showAllDialog();
            // Dialogs hidden in onPause return together with the hidden system bars.
            SystemBarUtil.hideBottomUIMenu(AwSDK.mActivity);
        }
    }

    @Override
    public boolean isEmulator(Activity activity) {
        return EmulatorDetectUtil.isEmulator(activity);
    }

    @Override
    public void adReport(AdReportData adReportData) {
        // Ad reports are sent only when the server config turns on client ad reporting; otherwise
        // they are dropped silently.
        if (SDKConfigPresent.IS_CLIENT_AD_REPORT) {
            SocketHelper.adReport(adReportData);
        }
    }

    @Override
    public void gameReport(GameReportData gameReportData) {
        // When the role-report flag is on, serverId and roleId are blanked before sending;
        // otherwise the data goes as given. It is always sent.
        if (SDKConfigPresent.IS_ROLE_REPORT) {
            gameReportData.serverId = "";
            gameReportData.roleId = "";
        }
        SocketHelper.gameReport(gameReportData);
    }

    @Override
    public void saveUserGameData(String gameData, SaveUserGameDataCallback saveUserGameDataCallback) {
        // The callback is stored before the request, so the socket reply can find it; a new call
        // replaces any pending callback.
        AwSDK.saveUserGameDataCallback = saveUserGameDataCallback;
        SocketHelper.saveUserGameData(gameData);
    }

    @Override
    public void getUserGameData(GameUserDataCallback gameUserDataCallback) {
        // Same pattern: the callback is stored first and the result arrives through
        // AwSDK.gameUserDataCallback.
        AwSDK.gameUserDataCallback = gameUserDataCallback;
        SocketHelper.getUserGameData();
    }

    @Override
    public void saveGameConfigData(String key, String value) {
        // Fire-and-forget; no callback is kept for this save.
        SocketHelper.saveGameConfigData(key, value);
    }

    @Override
    public void getGameConfigData(String gameData, GameConfigDataCallback gameConfigDataCallback) {
        // Stored callback is shared, so only the latest caller receives the reply.
        AwSDK.gameConfigDataCallback = gameConfigDataCallback;
        SocketHelper.getGameConfigData(gameData);
    }

    @Override
    public void exchangeGameProp(String packageName, String skuCode, ExchangeGamePropCallback exchangeGamePropCallback) {
        // The reply for the package and SKU pair arrives through the stored callback.
        AwSDK.exchangeGamePropCallback = exchangeGamePropCallback;
        SocketHelper.getGameDownDropData(packageName, skuCode);
    }

    @Override
    public void showFloatBall() {
        // The flag records that the game wants the ball shown, separate from the show call itself.
        FloatBallHelper.isGameClose = false;
        FloatBallHelper.get().showFloatBall();
    }

    @Override
    public void hintFloatBall() {
        // Marks the ball as closed by the game, then hides it.
        FloatBallHelper.isGameClose = true;
        FloatBallHelper.get().hideFloatBall();
    }

    @Override
    public void shareDY(ArrayList<String> arrayList, int type) {
        // Sharing is skipped if the share helper is not initialised, but the share report below is
        // still sent.
        if (DYShare.isInit) {
            DYShare.share(arrayList, type);
        }
        OpenInstallPresent.reportShare("dy");
    }

    @Override
    public void showWebViewDialog(String type) {

        // Gets the URL for the type; an empty result means no dialog is shown.
        String url = FloatBallHelper.getUrl(type, true);
        if (!Kits.Empty.check(url)) {
            FloatBallHelper.get().showWebDialog(url);
        }
    }

    @Override
    public void showAgreementDialog(String type) {

        // Only the three known types open a dialog; a null, empty or unknown type does nothing.
        if (!Kits.Empty.check(type)) {
            switch (type) {
                case "PRIVACY":
                    AgreementDialog.show(AwSDK.mActivity, Constants.PRIVACY_URL);
                    break;
                case "AGREEMENT":
                    AgreementDialog.show(AwSDK.mActivity, Constants.AGREEMENT_URL);
                    break;
                case "CHILDREN":
                    AgreementDialog.show(AwSDK.mActivity, Constants.CHILDREN_URL);
            }
        }
    }

    @Override
    public void shareText(Activity activity, ShareInfoBean shareInfoBean) {
        SharePresent.shareText(activity, shareInfoBean);
    }

    @Override
    public void sharePicture(Activity activity, ShareInfoBean shareInfoBean) {
        // A null bean or an empty type is logged and dropped with no listener callback.
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean不能为空！");
            return;
        }
        if (Kits.Empty.check(shareInfoBean.type)) {
            LogTool.e("type不能为空！");
            return;
        }
        // A local bitmap or file takes the direct path; otherwise the bean is shared by URL.
        if (shareInfoBean.bmp != null || shareInfoBean.file != null) {
            SharePresent.sharePicture(activity, shareInfoBean);
        } else {
            SharePresent.sharePictureUrl(activity, shareInfoBean);
        }
    }

    @Override
    public void shareUrl(Activity activity, ShareInfoBean shareInfoBean) {
        // Same checks as sharePicture; a valid bean is passed on unchanged.
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean不能为空！");
            return;
        }
        if (Kits.Empty.check(shareInfoBean.type)) {
            LogTool.e("type不能为空！");
            return;
        }
        SharePresent.shareUrl(activity, shareInfoBean);
    }

    @Override
    public void shareVideo(Activity activity, ShareInfoBean shareInfoBean) {
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean不能为空！");
            return;
        }
        if (Kits.Empty.check(shareInfoBean.type)) {
            LogTool.e("type不能为空！");
            return;
        }

        // Storage permission is requested first; on denial the share listener, if set, gets result
        // 0.
        XXPermissions.with(activity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        SharePresent.shareVideo(activity, shareInfoBean);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (null != AwSDK.shareAPIListener) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });

    }

    @Override
    public void shareMultiPic(Activity activity, ShareInfoBean shareInfoBean) {
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean不能为空！");
            return;
        }
        if (Kits.Empty.check(shareInfoBean.type)) {
            LogTool.e("type不能为空！");
            return;
        }

        // Same permission flow as shareVideo, with the multi-picture share on grant.
        XXPermissions.with(activity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        SharePresent.shareMultiPic(activity, shareInfoBean);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (null != AwSDK.shareAPIListener) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }

    @Override
    public void shareSuperGroup(Activity activity, ShareInfoBean shareInfoBean) {
        if (Kits.Empty.check(shareInfoBean)) {
            LogTool.e("shareInfoBean不能为空！");
            return;
        }
        if (Kits.Empty.check(shareInfoBean.type)) {
            LogTool.e("type不能为空！");
            return;
        }

        // Same permission flow, with the super-group share on grant and result 0 on denial.
        XXPermissions.with(activity)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {

                        SharePresent.shareSuperGroup(activity, shareInfoBean);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (null != AwSDK.shareAPIListener) {
                            AwSDK.shareAPIListener.onResult(0);
                        }
                    }
                });
    }

    /**
     * Callback for a failed login, holding the message to show.
     */
    public interface LoginFailListener {
        void onLoginFail(String msg);
    }

    /**
     * Static and volatile, so one listener serves every instance and a write is seen by any
     * thread.
     */
    public static volatile LoginFailListener loginFailListener;

    public static void setLoginFailListener(LoginFailListener loginFailListener) {
        AwSDKImpl.loginFailListener = loginFailListener;
    }

    @Override
    public void userCollection(String gameData, UserCollectionListener userCollectionListener) {
        LogTool.w("aw_method");
        // Listener stored first; the result comes back through the share-config request for the
        // user_collection scene.
        AwSDK.userCollectionListener = userCollectionListener;
        HttpClient.getShareConfig(AwSDK.mActivity, "user_collection", "weixin", gameData);
    }

    /**
     * One instance per SDK object, built at construction so it exists before initApplication
     * registers it.
     */
    private final AWActivityLifecycleCallbacks awActivityLifecycleCallbacks = new AWActivityLifecycleCallbacks();

    /**
     * Set when a WebView opens a file chooser and consumed once by request code 111 in
     * onActivityResult.
     */
    public static ValueCallback<Uri[]> uploadMessageAboveL;
}
