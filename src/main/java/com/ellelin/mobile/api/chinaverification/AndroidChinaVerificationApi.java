/*
 * Bridges the game side, reached through a ChinaLoginListener, to AwSDK for login, payment, ads,
 * event reports, sharing and helper queries. Requests arrive in onMessage as an integer type plus
 * a string payload and are passed on to AwSDK. The SDK callbacks registered in init are turned
 * into strings, mostly JSON, and pushed back through sendMessageToKlone under their own integer
 * types. Login state (dataBean, isUserAuth, isNeedCallEnterSvr), the ad readiness flags and the
 * current GameLevel are shared between those callbacks and the request handlers. Activity
 * lifecycle events are forwarded to the SDK. init must run before messages flow, because it
 * assigns the listener, the word filter and both main-thread handlers.
 */
package com.ellelin.mobile.api.chinaverification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.bean.GameReportData;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.PayData;
import com.beldano.sdk.bean.PayExtData;
import com.beldano.sdk.bean.ShareInfoBean;
import com.beldano.sdk.callback.AwAdListener;
import com.beldano.sdk.callback.AwPrivacyListener;
import com.beldano.sdk.callback.CommunityVipInfoCallBack;
import com.beldano.sdk.callback.ExchangeGamePropCallback;
import com.beldano.sdk.callback.ExeCmdListener;
import com.beldano.sdk.callback.ExitListener;
import com.beldano.sdk.callback.GameUserDataCallback;
import com.beldano.sdk.callback.LoginListener;
import com.beldano.sdk.callback.PayListener;
import com.beldano.sdk.callback.SaveUserGameDataCallback;
import com.beldano.sdk.callback.UserAuthListener;
import com.beldano.sdk.util.ToastUtil;
import com.beldano.sdk.util.fastjson.FastJsonUtils;
import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.NewIntentListener;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Registered with the activity in the constructor, so lifecycle events and new intents reach this
 * instance from construction onward, even before init has run.
 */
public class AndroidChinaVerificationApi implements ActivityLifecycleListener, ChinaVerificationProtocol, NewIntentListener {
    private final BaseActivity activity;
    private static final String LOG_TAG = "AndroidChinaVerificationApi";
    /**
     * Current player level, starting at 1. It is passed as a decimal string to every ad call and
     * is the default level in custom reports; UpdataLevel and LevelUp change it.
     */
    private   int GameLevel = 1;
    // 准备好的广告
    private boolean isReadyVideoAD = false;
    /**
     * Set when a load succeeds for an adKind other than 0 or 1, and cleared when such a load
     * fails. getString("IsReadyInterAD") reports it as "1" or "0".
     */
    private boolean isReadyInterAD = false;
    /**
     * Reported by getString("isStore"); the "initStoreParam" common call sets it.
     */
    private boolean isStore = false;
    /**
     * Non-null while a login is held: set on login success and cleared on logout. Pay, message
     * type 7, UmCustomEvent and loginCheck treat null as not logged in.
     */
    private LoginResultBean.DataBean dataBean;
    /**
     * Set when a rewarded video is verified or closed. The next load failure, whether real or
     * produced by the show timeout, is then swallowed once instead of reported, and the flag is
     * cleared. A show request (type 4) resets it to false.
     */
    private boolean isLastVideoClose = false;
    /**
     * Becomes true on any auth callback, whatever its state argument, and false again on logout.
     */
    private Boolean isUserAuth = false;
    /**
     * Allows one entersvr report per login: EnterSvrEvent clears it and onLogout restores it.
     */
    private Boolean isNeedCallEnterSvr = true;

    private ChinaLoginListener kloneListener;
    private AdvancedSensitiveWordFilter sensitiveWordFilter;


    /**
     * Period of the type-22 message that repeats while a login is held.
     */
    private static final long DELAY_MS = 300_000L; // 5分钟 = 300 000毫秒
    private static final long SHOW_AD_TIMEOUT_MS = 10_000L; // showAd 超时时间 = 10秒
    private static final String BEIJING_TIME_PATTERN = "yyyy/MM/dd HH:mm:ss";
    /**
     * Parsing string times in this zone makes them independent of the device zone.
     * getSecondsUntilMidnight does not use it and follows the default zone instead.
     */
    private static final TimeZone BEIJING_TIMEZONE = TimeZone.getTimeZone("Asia/Shanghai");

    /**
     * Main-looper handler for the repeating type-22 message. init creates it and login success
     * starts it.
     */
    private Handler mHandler;
    private Runnable mRunnable;

    // showAd 调用后 10 秒内没有开始播放或失败的回调时，主动调用 onAdLoadFailed
    private Handler mShowAdTimeoutHandler;
    private Runnable mShowAdTimeoutRunnable;

    /**
     * Only hooks the activity's listener lists; the SDK listeners and both handlers are set up
     * later in init.
     */
    AndroidChinaVerificationApi(BaseActivity activity) {
        this.activity = activity;
        activity.addListener(this);
        activity.addNewIntentListener(this);
    }

    private void isStoreInit(String channelId) {
        if (null == channelId || channelId.isEmpty()) {
            isStore = false;
            return;
        }
        String appPackage = activity.getPackageName();
        ArrayList<String> channelIdList = new ArrayList<>(Arrays.asList(channelId.split(",")));
        isStore = channelIdList.contains(appPackage);
    }


    /**
     * Stores the game-side listener, builds the word filter and registers every AwSDK callback.
     * The two handlers are created last, so the repeating and timeout timers exist only after this
     * returns.
     */
    @Override
    public void init(ChinaLoginListener kloneListener) {
        this.kloneListener = kloneListener;
        sensitiveWordFilter = new AdvancedSensitiveWordFilter(activity);
        // Holds the outer instance so the anonymous listeners below can call back into it.
        AndroidChinaVerificationApi self = this;
        AwSDK.getInstance().setUserAuthListener(new UserAuthListener() {
            @Override
            public void isAuth(int state, int integral, int limit, String message) {
                isUserAuth = true;
            }
        });

        AwSDK.getInstance().setLoginListener(new LoginListener() {
            // Serializes the login bean to JSON, sends it as type 1 and restarts the type-22
            // timer.
            @Override
            public void onLoginSuccess(LoginResultBean.DataBean bean) {
                dataBean = bean;
                String bridgeMessage = FastJsonUtils.toJson(bean);
                sendMessageToKlone(1, bridgeMessage);
                self.startRepeatingTask();
            }

            // Clears all per-login state so the next login starts fresh. It then reports type 3
            // with the logout code as text and stops the timer.
            @Override
            public void onLogout(int code) {
                dataBean = null;
                isUserAuth = false;
                isNeedCallEnterSvr = true;
                sendMessageToKlone(3, code+ "");
                stopRepeatingTask();
            }
        });

        AwSDK.getInstance().setPayListener(new PayListener() {
            // Success and failure both send a type-5 JSON with cpOrderId, sdkOrderId, payType and
            // errMsg, scheduled after a 3000 delay through DelayedTaskExecutor. Success carries an
            // empty errMsg and failure carries "-1".
            @Override
            public void onSuccess(String cp_order_id, String sdk_order_id, String payType) {
                JsonObject payData = new JsonObject();
                payData.addProperty("cpOrderId", cp_order_id);
                payData.addProperty("sdkOrderId", sdk_order_id);
                payData.addProperty("payType", payType);
                payData.addProperty("errMsg", "");
                String pay_msg = payData.toString();
                DelayedTaskExecutor delayedExecutor = new DelayedTaskExecutor();
                delayedExecutor.schedule(() -> {
                    self.sendMessageToKlone(5, pay_msg);
                }, 3000);
            }

            @Override
            public void onFail(String cp_order_id, String sdk_order_id, String payType, String error) {
                JsonObject payData = new JsonObject();
                payData.addProperty("cpOrderId", cp_order_id);
                payData.addProperty("sdkOrderId", sdk_order_id);
                payData.addProperty("payType", payType);
                payData.addProperty("errMsg", "-1");
                String pay_msg = payData.toString();
                DelayedTaskExecutor delayedExecutor = new DelayedTaskExecutor();
                delayedExecutor.schedule(() -> {
                    self.sendMessageToKlone(5, pay_msg);
                }, 3000);
            }

            // Cancel is reported at once, not delayed. It carries the literal "onCancel" in
            // sdkOrderId, an empty payType and errMsg "-1".
            @Override
            public void onCancel(String cp_order_id) {
                JsonObject payData = new JsonObject();
                payData.addProperty("cpOrderId", cp_order_id);
                payData.addProperty("sdkOrderId", "onCancel");
                payData.addProperty("payType", "");
                payData.addProperty("errMsg", "-1");
                String pay_msg = payData.toString();
                sendMessageToKlone(5, pay_msg);
            }
        });


        // Each ad callback reports type 6 with JSON holding adType and adStatus, plus adError on
        // failures; loadFailed may suppress its report. adType is 50 for adKind 0, 52 for adKind 1
        // and 51 for any other kind. adStatus is 100 init ok, 101 init failed, 102 loaded, 103
        // load failed, 104 started, 105 video error, 106 reward verified and 107 closed.
        AwSDK.getInstance().setAwAdListener(new AwAdListener(){
            @Override
            public void initSuccess(){
                Log.d("AD", "initSuccess");
                JsonObject mobData = new JsonObject();
                mobData.addProperty("adType", 50);
                mobData.addProperty("adStatus", 100);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }

            @Override
            public void initFailed(String error){
                Log.d("AD", "initFailed");
                JsonObject mobData = new JsonObject();
                mobData.addProperty("adType", 50);
                mobData.addProperty("adStatus", 101);
                mobData.addProperty("adError", error);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }

            // Only kind 0 sets isReadyVideoAD and only the fallback kind sets isReadyInterAD; kind
            // 1 changes no flag.
            @Override
            public void loadSuccess(int adKind){
                Log.d("AD", "loadSuccess");
                JsonObject mobData = new JsonObject();
                if(adKind == 0){
                    isReadyVideoAD = true;
                    mobData.addProperty("adType", 50);
                }else if(adKind == 1){
                    mobData.addProperty("adType", 52);
                } else {
                    isReadyInterAD = true;
                    mobData.addProperty("adType", 51);
                }
                mobData.addProperty("adStatus", 102);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }

            // Cancels the show timeout so it cannot report a second failure. The report itself is
            // skipped once if a video was just closed or rewarded.
            @Override
            public void loadFailed(int adKind, String error){
                stopShowAdTimeoutTimer();
                Log.d("AD", "loadFailed");
                JsonObject mobData = new JsonObject();
                if(adKind == 0){
                    isReadyVideoAD = false;
                    mobData.addProperty("adType", 50);
                } else if(adKind == 1){
                    mobData.addProperty("adType", 52);
                } else {
                    isReadyInterAD = false;
                    mobData.addProperty("adType", 51);
                }
                mobData.addProperty("adStatus", 103);
                mobData.addProperty("adError", error);
                String mobString = mobData.toString();
                Log.e(LOG_TAG, "loadFailed isLastVideoClose = " + isLastVideoClose);
                if(isLastVideoClose){
                    isLastVideoClose = false;
                }else {
                    self.sendMessageToKlone(6, mobString);
                }
            }

            // Playback start ends the timeout wait. isReadyVideoAD is cleared whatever the kind.
            @Override
            public void onVideoStart(int adKind){
                Log.d("AD", "onVideoStart");
                stopShowAdTimeoutTimer();
                isReadyVideoAD = false;
                JsonObject mobData = new JsonObject();
                if(adKind == 0){
                    mobData.addProperty("adType", 50);
                }else if(adKind == 1){
                    mobData.addProperty("adType", 52);
                } else {
                    mobData.addProperty("adType", 51);
                }
                mobData.addProperty("adStatus", 104);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }

            // An error during play also ends the timeout wait and is always reported as adType 50,
            // since no kind is given.
            @Override
            public void onVideoError(String error){
                stopShowAdTimeoutTimer();
                Log.d("AD", "onVideoError");
                isReadyVideoAD = false;
                JsonObject mobData = new JsonObject();
                mobData.addProperty("adType", 50);
                mobData.addProperty("adStatus", 105);
                mobData.addProperty("adError", error);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }

            // Sets isLastVideoClose, so the next load failure is not forwarded.
            @Override
            public void onRewardVerify(){
                Log.d("AD", "onRewardVerify");
                isLastVideoClose = true;
                isReadyVideoAD = false;
                stopShowAdTimeoutTimer();
                JsonObject mobData = new JsonObject();
                mobData.addProperty("adType", 50);
                mobData.addProperty("adStatus", 106);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }

            // Does not touch the show timeout; in a normal play onVideoStart has already stopped
            // it.
            @Override
            public void onVideoClosed(int adKind){
                Log.d("AD", "onVideoClosed");
                isLastVideoClose = true;
                isReadyVideoAD = false;
                JsonObject mobData = new JsonObject();
                if(adKind == 0){
                    mobData.addProperty("adType", 50);
                }else if(adKind == 1){
                    mobData.addProperty("adType", 52);
                } else {
                    mobData.addProperty("adType", 51);
                }
                mobData.addProperty("adStatus", 107);
                String mobString = mobData.toString();
                self.sendMessageToKlone(6, mobString);
            }
        });

        mHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            // Reposts itself after each send, giving one type-22 message every DELAY_MS until the
            // callbacks are removed.
            @Override
            public void run() {
                self.sendMessageToKlone(22, "");
                mHandler.postDelayed(this, DELAY_MS);
            }
        };

        mShowAdTimeoutHandler = new Handler(Looper.getMainLooper());
        mShowAdTimeoutRunnable = new Runnable() {
            // Runs SHOW_AD_TIMEOUT_MS after a show request when no start, error, reward or load
            // failure has cancelled it. It reports a kind-0 failure with an empty error through
            // onAdLoadFailed.
            @Override
            public void run() {
                Log.e(LOG_TAG, "AWSDK showAdWithLevel 超时,主动调用 adLoadFailed");
                self.onAdLoadFailed("", 0);
            }
        };
    }

    /**
     * Removing first keeps a single pending run when login succeeds twice. The first type-22
     * message comes DELAY_MS after login, not at once.
     */
    private void startRepeatingTask() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, DELAY_MS);
    }

    // 停止定时器的方法
    private void stopRepeatingTask() {
        // The null check lets logout or destroy arrive before init without failing.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
    }

    private void startShowAdTimeoutTimer() {
        // Cancels any earlier pending timeout, so back-to-back show requests leave only one armed.
        stopShowAdTimeoutTimer();
        mShowAdTimeoutHandler.postDelayed(mShowAdTimeoutRunnable, SHOW_AD_TIMEOUT_MS);
    }

    private void stopShowAdTimeoutTimer() {
        // The null checks let onDestroy and ad callbacks run before init has created the handler.
        if (mShowAdTimeoutHandler != null && mShowAdTimeoutRunnable != null) {
            mShowAdTimeoutHandler.removeCallbacks(mShowAdTimeoutRunnable);
        }
    }

    /**
     * Builds the same report as the SDK's loadFailed callback and is called by the show timeout.
     * That caller passes adKind 0, so it clears isReadyVideoAD and reports adType 50, unless a
     * recent close or reward makes it swallow the report.
     */
    private void onAdLoadFailed(String error, int adKind) {
        stopShowAdTimeoutTimer();
        Log.d("AD", "adLoadFailed");
        JsonObject mobData = new JsonObject();
        if (adKind == 0) {
            isReadyVideoAD = false;
            mobData.addProperty("adType", 50);
        } else if (adKind == 1) {
            mobData.addProperty("adType", 52);
        } else {
            isReadyInterAD = false;
            mobData.addProperty("adType", 51);
        }
        mobData.addProperty("adStatus", 103);
        mobData.addProperty("adError", error);
        String mobString = mobData.toString();
        Log.e(LOG_TAG, "loadFailed isLastVideoClose = " + isLastVideoClose);
        if (isLastVideoClose) {
            isLastVideoClose = false;
        } else {
            sendMessageToKlone(6, mobString);
        }
    }

    @Override
    public void startLogin() {
    }

    /**
     * Local login state is cleared only in the onLogout callback, not here.
     */
    @Override
    public void logout() {
        AwSDK.getInstance().logout();
    }


    @Override
    public void startPay(PaymentListener listener) {
        PayData payData = new PayData();
        AwSDK.getInstance().pay(payData);
    }

    /**
     * Hands new intents straight to the SDK.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AwSDK.getInstance().onNewIntent(intent);
    }

    //ActivityLifecycleListener函数
    @Override
    public void onCreate() {
        // The SDK init is deferred by 100 through DelayedTaskExecutor, after initApplication and
        // onCreate have run. Agreeing to the privacy prompt sets the activity's awSdkInitchecker
        // condition to true; rejecting ends the process with status 1.
        ActivityLifecycleListener.super.onCreate();
        AwSDK.getInstance().initApplication(activity.getApplication());
        AwSDK.getInstance().onCreate(activity);
        DelayedTaskExecutor delayedExecutor = new DelayedTaskExecutor();
        delayedExecutor.schedule(() -> {
            AwSDK.getInstance().init(activity, new AwPrivacyListener() {
                @Override
                public void onAgree() {
                    activity.awSdkInitchecker.updateCondition(true);
                }
                @Override
                public void onReject() {
                    System.exit(1);
                }
            });
        }, 100);
    }

    /**
     * Like the other lifecycle callbacks, this calls the interface default first and then the
     * matching AwSDK method with the activity.
     */
    @Override
    public void onStart() {
        ActivityLifecycleListener.super.onStart();
        AwSDK.getInstance().onStart(activity);
    }

    @Override
    public void onResume() {
        ActivityLifecycleListener.super.onResume();
        AwSDK.getInstance().onResume(activity);
    }

    @Override
    public void onPause() {
        ActivityLifecycleListener.super.onPause();
        AwSDK.getInstance().onPause(activity);
    }

    @Override
    public void onStop() {
        ActivityLifecycleListener.super.onStop();
        AwSDK.getInstance().onStop(activity);
    }

    /**
     * Both timers are removed after the SDK's onDestroy, so neither posted runnable runs once the
     * activity is destroyed.
     */
    @Override
    public void onDestroy() {
        ActivityLifecycleListener.super.onDestroy();
        AwSDK.getInstance().onDestroy(activity);
        stopRepeatingTask();
        stopShowAdTimeoutTimer();
    }

    /**
     * Forwards to the SDK first, then returns the interface default's answer.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        AwSDK.getInstance().onActivityResult(requestCode, resultCode,data);
        return ActivityLifecycleListener.super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return ActivityLifecycleListener.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwarded to the SDK only; the interface default is not called.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        AwSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * Answers a string query from the game; flags come back as "1" or "0" and an unknown key
     * returns value unchanged. Time keys take value as "timestampMillis,yyyy/MM/dd HH:mm:ss". A
     * null key throws. A time value without a comma throws ArrayIndexOutOfBoundsException, and a
     * bad number or time throws IllegalArgumentException; nothing is caught here.
     */
    @Override
    public String getString(String key, String value) {
        if (key.equals("isUserAuth")) {
            if (isUserAuth == true) {
                return "1";
            } else {
                return "0";
            }
        } else if (key.equals("VersionCode")) {
            return getVersionCode(activity);
        } else if (key.equals("VersionName")) {
            return getVersionName(activity);
        } else if (key.equals("Channel")) {
            return AwSDK.getInstance().getRealChannelId();
        } else if (key.equals("IsReadyInterAD")) {
            if (isReadyInterAD == true) {
                return "1";
            } else {
                return "0";
            }
        }else if (key.equals("isStore")) {
            if (isStore == true) {
                return "1";
            } else {
                return "0";
            }
        }else if (key.equals("getChannelId")) {
            return AwSDK.getInstance().getChannelId();
        }else if (key.equals("getPackageName")) {
            return activity.getPackageName();
        }else if (key.equals("Sensitive")) {
            // Needs init to have created sensitiveWordFilter.
            return sensitiveWordFilter.filterSensitiveWords(value);
        }else if (key.equals("isEmulator")) {
            if(AwSDK.getInstance().isEmulator(activity)){
                return "1";
            }else{
                return "0";
            }
        }else if (key.equals("fileIntegrity")) {
            // Returns whatever MFileHelper reports for this activity, unchanged.
            return MFileHelper.getFileIntegrity(activity);
        }else if (key.equals("time.isBefore")) {
            String[] params = value.split(",");
            boolean isBefore = isBeforeTime(params[0], params[1]);
            if (isBefore) {
                return "1";
            } else {
                return "0";
            }
        }else if (key.equals("time.isAfter")) {
            String[] params = value.split(",");
            boolean isAfter = isAfterTime(params[0], params[1]);
            if (isAfter) {
                return "1";
            } else {
                return "0";
            }
        }else if (key.equals("time.isEquals")) {
            String[] params = value.split(",");
            boolean isEqual = isEqualTime(params[0], params[1]);
            if (isEqual) {
                return "1";
            } else {
                return "0";
            }
        }else if (key.equals("time.between")) {
            // Returns the parsed time minus the timestamp in milliseconds, as text. A timestamp
            // 5000 ms before the parsed time gives "5000"; one after it gives a negative number.
            String[] params = value.split(",");
            return "" + getTimeDifference(params[0], params[1]);
        }else if (key.equals("md5")) {
            return md5(value);
        }else if (key.equals("getSecondsUntilMidnight")) {
            // value is epoch milliseconds; the answer is the whole seconds left in that day.
            return "" + getSecondsUntilMidnight(Long.parseLong(value));
        }
        return value;
    }

    /** 将字符串 "yyyy/MM/dd HH:mm:ss" 转换为时间戳（毫秒数）*/
    public static long stringTimeToTimestamp(String timeString) {
        // A new SimpleDateFormat per call avoids sharing one across threads, since the class is
        // not thread-safe. Non-lenient parsing rejects out-of-range fields such as month 13
        // instead of rolling them over. Any parse error, including null input, becomes an
        // IllegalArgumentException that names the expected pattern.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(BEIJING_TIME_PATTERN, Locale.getDefault());
            sdf.setTimeZone(BEIJING_TIMEZONE); // 强制按北京时区（UTC+8）解析
            sdf.setLenient(false); // 严格校验时间
            return sdf.parse(timeString).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("时间格式错误，应为：" + BEIJING_TIME_PATTERN);
        }
    }

    /** 比较时间戳和字符串时间的大小
     * @return -1 时间戳小于字符串时间；0 相等；1 时间戳大于字符串时间
     */
    public static int compareTimestampWithTime(long timestamp, String timeString) {
        // Long.compare works on milliseconds. The string has only second precision, so a timestamp
        // 500 ms past the parsed second compares as 1, not 0.
        long targetTimestamp = stringTimeToTimestamp(timeString);
        return Long.compare(timestamp, targetTimestamp);
    }

    /** 比较字符串时间戳和字符串时间的大小
     * @return -1 时间戳小于字符串时间；0 相等；1 时间戳大于字符串时间
     */
    public static int compareTimestampStrWithTime(String timestampStr, String timeString) {
        // Only the number parse is wrapped here; a bad time string still surfaces as the
        // IllegalArgumentException from stringTimeToTimestamp.
        try {
            long timestamp = Long.parseLong(timestampStr);
            return compareTimestampWithTime(timestamp, timeString);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("时间戳格式错误，应为数字字符串");
        }
    }

    // ------------------------------ 1. 判断“此时间戳早于字符串时间” ------------------------------
    public static boolean isBeforeTime(long timestamp, String timeString) {
        // Strictly earlier; equal times give false.
        return compareTimestampWithTime(timestamp, timeString) < 0;
    }

    public static boolean isBeforeTime(String timestampStr, String timeString) {
        return compareTimestampStrWithTime(timestampStr, timeString) < 0;
    }

    // ------------------------------ 2. 判断“此时间戳晚于字符串时间” ------------------------------
    public static boolean isAfterTime(long timestamp, String timeString) {
        // Strictly later; equal times give false.
        return compareTimestampWithTime(timestamp, timeString) > 0;
    }

    public static boolean isAfterTime(String timestampStr, String timeString) {
        return compareTimestampStrWithTime(timestampStr, timeString) > 0;
    }

    // ------------------------------ 3. 判断“此时间戳等于字符串时间” ------------------------------
    public static boolean isEqualTime(long timestamp, String timeString) {
        // Equality is exact to the millisecond, so the timestamp must have zero milliseconds past
        // the second to match.
        return compareTimestampWithTime(timestamp, timeString) == 0;
    }

    public static boolean isEqualTime(String timestampStr, String timeString) {
        return compareTimestampStrWithTime(timestampStr, timeString) == 0;
    }

    // ------------------------------ 4. 比较两者的时间差（字符串时间 - 时间戳，毫秒单位）------------------------------
    public static long getTimeDifference(long timestamp, String timeString) {
        long targetTimestamp = stringTimeToTimestamp(timeString);
        return targetTimestamp - timestamp; // 正数：字符串时间晚；负数：字符串时间早
    }

    /**
     * Same result as the long overload once the timestamp text is parsed; non-numeric text gives
     * IllegalArgumentException.
     */
    public static long getTimeDifference(String timestampStr, String timeString) {
        try {
            long timestamp = Long.parseLong(timestampStr);
            return getTimeDifference(timestamp, timeString);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("时间戳格式错误，应为数字字符串");
        }
    }

    /**
     * Dispatches a game request by type. A null payload becomes an empty string, so handlers can
     * split or compare it. Ad calls that touch views are posted to the UI thread; login, pay and
     * data requests call the SDK on the calling thread. Unlisted types are ignored.
     */
    @Override
    public void onMessage(int messageType, String messageData) {
        if(messageData == null){
            messageData = "";
        }
        switch (messageType) {
            case 1:
                AwSDK.getInstance().startLogin();
                break;
            case 2:
                loginOut();
                break;
            case 3:
                Pay(messageData);
                break;
            case 4:
                // The timeout is armed on the calling thread before the show is posted, so the ten
                // seconds count from the request.
                isLastVideoClose = false;
                startShowAdTimeoutTimer();
                // messageData is reassigned above, so it is not effectively final and must be
                // copied before the runnable can capture it. GameLevel is read when the runnable
                // runs.
                String showAdPoint = messageData;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "onMessage msgType = GameLevel" + GameLevel  + ", msgData = " + showAdPoint);
                        AwSDK.getInstance().showAd(activity,"default", "" + GameLevel, showAdPoint,"");
                    }
                });
                break;
            case 23:
                String loadAdPoint = messageData;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AwSDK.getInstance().loadAd(activity,"default", "" + GameLevel, loadAdPoint,"");
                    }
                });
                break;
            case 26:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AwSDK.getInstance().showBannerAd(activity, "Banner","" + GameLevel, "");
                    }
                });
                break;
            case 27:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AwSDK.getInstance().hideBannerAd();
                    }
                });
                break;
            case 24:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AwSDK.getInstance().loadFullScreenAd(activity, "FullScreen","" + GameLevel,"");
                    }
                });
                break;
            case 25:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AwSDK.getInstance().showFullScreenAd(activity, "FullScreen", "" + GameLevel, "");
                    }
                });
                break;
            case 6:
                // The result comes back as type 12 with "1" on success and "0" on failure.
                AwSDK.getInstance().saveUserGameData(messageData, new SaveUserGameDataCallback() {
                    @Override
                    public void onSuccess(String message) {
                        sendMessageToKlone(12, "1");
                    }

                    @Override
                    public void onFailed(String message) {
                        sendMessageToKlone(12, "0");
                    }
                });
                break;
            case 7:
                // Without a login the reply is "0" at once. With a login, a null or empty result
                // is also sent as "0".
                if(dataBean == null){
                    sendMessageToKlone(7, "0");
                }else{
                    AwSDK.getInstance().getUserGameData(new GameUserDataCallback() {
                        @Override
                        public void onSuccessResult(String data) {
                            if(data == null || data.equals("")){
                                data = "0";
                            }
                            sendMessageToKlone(7, data);
                        }
                    });
                }
                break;
            case 18:
                Bindaccount(messageData);
                break;
            case 8:
                UmCustomEvent(messageData);
                break;
            case 31:
                EnterSvrEvent(messageData);
                break;
            case 11:
                AwSDK.getInstance().enterGameMain();
                break;
            case 12:
                UpdataLevel(messageData);
                break;
            case 13:
                LevelUp(messageData);
                break;
            case 14:
                GetSub(messageData);
                break;
            case 30:
                // The result is forwarded unchanged as type 14.
                AwSDK.getInstance().getCommunityVipInfo(new CommunityVipInfoCallBack() {
                    @Override
                    public void onSuccessResult(String communityVipInfo) {
                        sendMessageToKlone(14, communityVipInfo);
                    }
                });
                break;
            case 17:
                accountDelete();
                break;
            case 19:
                // Shows the payload text as a toast.
                ToastUtil.toast(messageData);
                break;
            case 28:
                CommonCall(messageData);
                break;
            case 29:
                ShowWebViewDialog(messageData);
                break;
            case 32:
                Log.d(LOG_TAG, messageData);
                break;
        }
    }

    /**
     * init() must run before any message is sent, because kloneListener is assigned only there.
     */
    public void sendMessageToKlone(int messageType, String messageData) {
        kloneListener.onMessage(messageType, messageData);
    }

    /**
     * Same SDK call as logout(); reached through message type 2.
     */
    public void loginOut() {
        AwSDK.getInstance().logout();
    }

    /**
     * Deletion is left to the SDK; no local login state is cleared here.
     */
    public void accountDelete() {
        AwSDK.getInstance().accountDelete();
    }

    /**
     * FastJsonUtils fills these fields by name from the pay JSON. All are strings, so Pay parses
     * role_level to an int.
     */
    static class PayParams {
        public String role_id;

        public String site_uid;

        public String ext;

        public String amount;

        public String goodsName;

        public String notify_url;

        public String goodsID;

        public String server_id;

        public String role_level;

        public String amount_usd;

        public String anount_unit;

        public String orderType;

        public String orderNum;
    }

    /**
     * Adds the game's own ext string to the SDK's PayExtData. Pay serializes the whole object to
     * JSON and carries it in PayData.ext.
     */
    static class GamePayExtData extends PayExtData {
        public String ext;

        public GamePayExtData() {
        }
    }

    /**
     * Requires a login; otherwise it shows a toast and stops. Any orderType other than "inapp"
     * marks the order as a subscription. A null orderType or goodsName, or a role_level that is
     * not an integer, throws from here. goodsName is cut to 32 characters, so a 40-character name
     * keeps its first 32.
     */
    public void Pay(String jsonString) {
        if(dataBean == null){
            ToastUtil.toast("未登录");
            return;
        }
        PayParams bundle = FastJsonUtils.toObj(jsonString, PayParams.class);
        PayData payData = new PayData();
        payData.isSubscriptionGood = !bundle.orderType.equals("inapp");
        payData.amount = bundle.amount;
        String goodsName = bundle.goodsName;
        int maxGoodsNameLength = 32;
        payData.goodsName = (goodsName.length() > maxGoodsNameLength)
                ? goodsName.substring(0, maxGoodsNameLength)
                : goodsName;
        payData.goodsId = bundle.goodsID;
        payData.amount_unit = bundle.anount_unit;
        payData.notify_url = bundle.notify_url;
        payData.orderNum = bundle.orderNum;
        payData.site_uid = bundle.site_uid;

        GamePayExtData payExtData = new GamePayExtData();
        payExtData.server_id = bundle.server_id;
        payExtData.role_id = bundle.role_id;
        payExtData.role_level = Integer.parseInt(bundle.role_level);
        payExtData.ext = bundle.ext;

        String payExtJson = FastJsonUtils.toJson(payExtData);
        payData.ext = payExtJson;
        AwSDK.getInstance().pay(payData);
    }

    /**
     * Sends a "custom" report with the current time in seconds as both time and regTime. A
     * non-empty payload is parsed as a JSON map and re-serialized as ext. Missing keys fall back
     * to nickName "", serverId "1001", roleId from the logged-in account or else "", and level
     * GameLevel.
     */
    public void UmCustomEvent(String data) {
        long timestamp = new Date().getTime() / 1000;
        GameReportData gameReportData = new GameReportData();
        Map<String, Object> map = new HashMap<>();
        if(!"".equals(data)){
            map = FastJsonUtils.toMap(data);
            String ext = FastJsonUtils.toJson(map);
            gameReportData.ext = ext;
        }else{
            gameReportData.ext = "";
        }

        gameReportData.reportType = "custom";
        gameReportData.time = timestamp;
        gameReportData.regTime =timestamp;
        gameReportData.nickName = map.containsKey("nickName") ? (String) map.get("nickName") : "";
        gameReportData.serverId = map.containsKey("serverId") ? (String) map.get("serverId") : "1001";

        String roleid = "";
        if (map.containsKey("roleId")) {
            roleid = (String) map.get("roleId");
        } else if (dataBean != null) {
            roleid = dataBean.account;
        }
        gameReportData.roleId = roleid;
        // roleLevel must deserialize as an Integer for this cast to succeed.
        gameReportData.level = map.containsKey("roleLevel") ? ((Integer) map.get("roleLevel")).intValue() : GameLevel;
        AwSDK.getInstance().gameReport(gameReportData);
    }

    /**
     * Reports "entersvr" once per login; later calls return early until onLogout restores the
     * flag. The payload is "level,roleId,nickName". For example, "7,r1,nick" reports level 7, and
     * since 7 >= 6 it also loads an ad with point "internal" at the current GameLevel, which this
     * method does not change.
     */
    public void EnterSvrEvent(String data) {
        if(isNeedCallEnterSvr){
            isNeedCallEnterSvr = false;
        }else {
            return;
        }
        String[] bundle = data.split(",");
        long timestamp = new Date().getTime() / 1000;
        GameReportData gameReportData = new GameReportData();

        gameReportData.reportType = "entersvr";
        gameReportData.time = timestamp;
        gameReportData.regTime =timestamp;
        gameReportData.nickName = bundle[2];
        gameReportData.serverId = "1001";
        gameReportData.roleId = bundle[1];
        gameReportData.level = Integer.parseInt(bundle[0]);
        gameReportData.ext = "";

        AwSDK.getInstance().gameReport(gameReportData);
        if( Integer.parseInt(bundle[0]) >= 6){
            AwSDK.getInstance().loadAd(activity, "default", "" + GameLevel,"internal","");
        }
    }

    /**
     * Takes the same "level,roleId,nickName" payload, reports it as "levelup", then stores the
     * level in GameLevel. The ad load fires only at exactly level 6, so a jump from 5 to 7 never
     * triggers it. The load already uses the new GameLevel.
     */
    public void LevelUp(String data) {
        String[] bundle = data.split(",");
        int Level = Integer.parseInt(bundle[0]);
        long timestamp = new Date().getTime() / 1000;
        GameReportData gameReportData = new GameReportData();

        gameReportData.reportType = "levelup";
        gameReportData.time = timestamp;
        gameReportData.regTime =timestamp;
        gameReportData.nickName = bundle[2];
        gameReportData.serverId = "1001";
        gameReportData.roleId = bundle[1];
        gameReportData.level = Level;
        gameReportData.ext = "";

        AwSDK.getInstance().gameReport(gameReportData);

        GameLevel = Level;

        if(Level == 6){
            AwSDK.getInstance().loadAd(activity, "default", "" + GameLevel,"internal","");
        }
    }

    /**
     * "0" resets to the starting level 1. Any other integer is stored as given, and non-numeric
     * text throws NumberFormatException.
     */
    public void UpdataLevel(String data){
        int Level = Integer.parseInt(data);
        if(Level == 0){
            GameLevel = 1;
            return;
        }

        GameLevel = Level;
    }

    public void GetSub(String type) {
    }

    public void Bindaccount(String bundle) {
    }


    /** 通用Call */
    static class CommonCallBundle {
        /**
         * JSON shape {type, data}, used both for incoming common calls and for every type-13
         * reply.
         */
        public String type;

        public String data;

        public void reset() {
            type = "";
            data = "";
        }
    }

    /**
     * Parses {type, data} and runs the matching action. Cases with their own reply set
     * ignoreOrigin. Every other path, including unknown types, ends with a type-13 reply of the
     * same type and empty data. Any exception, such as too few comma fields, is only logged, and
     * then no reply at all is sent.
     */
    public void CommonCall(String bundle) {
        try {
            CommonCallBundle callData = FastJsonUtils.toObj(bundle, CommonCallBundle.class);

            CommonCallBundle resetCallData = new CommonCallBundle();
            resetCallData.type = callData.type;
            resetCallData.data = "";
            String resetCallJson = FastJsonUtils.toJson(resetCallData);

            String type = callData.type;
            String messageData = "";
            boolean ignoreOrigin = false;
            switch (type) {
                case "loginCheck":
                    // When logged in, loginCheck resends the stored login as type 1 and replies
                    // with data "0". Without a login the reply data is "1".
                    if (dataBean != null) {
                        String loginData = FastJsonUtils.toJson(dataBean);
                        sendMessageToKlone(1, loginData);
                        messageData = "0";
                    } else {
                        messageData = "1";
                    }
                    CommonCallBundle loginCheckBundle = new CommonCallBundle();
                    loginCheckBundle.type = "loginCheck";
                    loginCheckBundle.data = messageData;
                    messageData = FastJsonUtils.toJson(loginCheckBundle);
                    ignoreOrigin = true;
                    CommonCall_SendMessageToKlone(messageData);
                    break;
                case "storeClose":
                    AwSDK.getInstance().exit(activity, new ExitListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    break;
                case "exchangeGameProp":
                    // data is "confirmationUrl,exchangeDomain,roleId". The last two go into a
                    // small JSON string for the SDK, and the reply carries the SDK's result.
                    String[] buffer = callData.data.split(",");
                    String confirmationUrl = buffer[0];
                    String exchangeProp = String.format("{\"exchange_domain\":\"%s\",\"roleid\":\"%s\"}", buffer[1], buffer[2]);
                    ignoreOrigin = true;
                    AwSDK.getInstance().exchangeGameProp(confirmationUrl, exchangeProp, new ExchangeGamePropCallback() {
                        @Override
                        public void onSuccessResult(String data) {
                            CommonCallBundle exchangeGameProBundle = new CommonCallBundle();
                            exchangeGameProBundle.type = "exchangeGameProp";
                            exchangeGameProBundle.data = data;
                            String result = FastJsonUtils.toJson(exchangeGameProBundle);
                            CommonCall_SendMessageToKlone(result);
                        }
                    });
                    break;
                case "exeCmd":
                    // One field is a command with no parameters, and two fields add parameters.
                    // Three or more leave exeCmd empty, so no command runs and the plain empty
                    // reply is sent. For example, "a,b" runs a with b, while "a,b,c" runs nothing.
                    String[] exeCmdBuffer = callData.data.split(",");
                    String exeCmd = "";
                    String exeCmdParams = "";
                    if (exeCmdBuffer.length == 1) {
                        exeCmd = exeCmdBuffer[0];
                    } else if (exeCmdBuffer.length == 2) {
                        exeCmd = exeCmdBuffer[0];
                        exeCmdParams = exeCmdBuffer[1];
                    }
                    if (!exeCmd.equals("")) {
                        ignoreOrigin = true;
                        AwSDK.getInstance().exeCmd(exeCmd, exeCmdParams, new ExeCmdListener() {
                            @Override
                            public void onSuccess(String cmd,  String result) {
                                CommonCallBundle hideBuildBundle = new CommonCallBundle();
                                hideBuildBundle.type = "exeCmd";
                                hideBuildBundle.data = result;
                                String jsonStringData = FastJsonUtils.toJson(hideBuildBundle);
                                CommonCall_SendMessageToKlone(jsonStringData);
                            }

                            @Override
                            public void onFail(String cmd, int code, String errMsg) {
                                CommonCallBundle hideBuildBundle = new CommonCallBundle();
                                hideBuildBundle.type = "exeCmd";
                                // A failure is wrapped as JSON text with code, an empty data and
                                // msg, placed inside the reply's data field.
                                hideBuildBundle.data = "{\"code\":" + code + ",\"data\":\"\",\"msg\":\"" + errMsg + "\"}";
                                String jsonStringData = FastJsonUtils.toJson(hideBuildBundle);
                                CommonCall_SendMessageToKlone(jsonStringData);
                            }
                        });
                    }
                    break;
                case "exeCmd2":
                    // Same as exeCmd but split on '|', so the parameters may contain commas:
                    // "cmd|x,y" runs cmd with "x,y".
                    String[] exeCmdBuffer2 = callData.data.split("\\|");
                    String exeCmd2 = "";
                    String exeCmdParams2 = "";
                    if (exeCmdBuffer2.length == 1) {
                        exeCmd2 = exeCmdBuffer2[0];
                    } else if (exeCmdBuffer2.length == 2) {
                        exeCmd2 = exeCmdBuffer2[0];
                        exeCmdParams2 = exeCmdBuffer2[1];
                    }
                    if (!exeCmd2.equals("")) {
                        ignoreOrigin = true;
                        AwSDK.getInstance().exeCmd(exeCmd2, exeCmdParams2, new ExeCmdListener() {
                            @Override
                            public void onSuccess(String cmd,  String result) {
                                CommonCallBundle hideBuildBundle = new CommonCallBundle();
                                hideBuildBundle.type = "exeCmd2";
                                hideBuildBundle.data = result;
                                String jsonStringData = FastJsonUtils.toJson(hideBuildBundle);
                                CommonCall_SendMessageToKlone(jsonStringData);
                            }

                            @Override
                            public void onFail(String cmd, int code, String errMsg) {
                                CommonCallBundle hideBuildBundle = new CommonCallBundle();
                                hideBuildBundle.type = "exeCmd2";
                                hideBuildBundle.data = "{\"code\":" + code + ",\"data\":\"\",\"msg\":\"" + errMsg + "\"}";
                                String jsonStringData = FastJsonUtils.toJson(hideBuildBundle);
                                CommonCall_SendMessageToKlone(jsonStringData);
                            }
                        });
                    }
                    break;
                case "shareUrl":
                    ShareInfoBean shareInfoShared = new ShareInfoBean();
                    // A missing asset leaves bitmap null and makes the scaling throw. The outer
                    // catch then logs the error and no reply is sent.
                    Bitmap bitmap = getBitmapFromAssets(activity, "wx-share-icon.png");
                    bitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    shareInfoShared.type = "weixin";
                    shareInfoShared.toShareScope = 0;
                    shareInfoShared.extraInfo = callData.data;
                    shareInfoShared.thum = bitmap;

                    // Title and message come from the seventh comma field split on '|'. For
                    // "a,b,c,d,e,f,T|M" the title is T and msg is M; with fewer than seven fields
                    // both stay unset. The full data string also goes in extraInfo.
                    String[] sharedFields = callData.data.split(",");
                    if(sharedFields.length >= 7){
                        String[] sharedTitleAndMsg = sharedFields[6].split("\\|");
                        if(sharedTitleAndMsg.length >= 1){
                            shareInfoShared.title = sharedTitleAndMsg[0];
                        }
                        if(sharedTitleAndMsg.length >= 2){
                            shareInfoShared.msg = sharedTitleAndMsg[1];
                        }
                    }

                    AwSDK.getInstance().shareUrl(activity, shareInfoShared);
                    break;
                case "shareText":
                    // Same field layout as shareUrl, but no thumbnail is attached.
                    ShareInfoBean shareInfoText = new ShareInfoBean();
                    shareInfoText.type = "weixin";
                    shareInfoText.toShareScope = 0;
                    shareInfoText.extraInfo = callData.data;

                    String[] textFields = callData.data.split(",");
                    if(textFields.length >= 7){
                        String[] textTitleAndMsg = textFields[6].split("\\|");
                        if(textTitleAndMsg.length >= 1){
                            shareInfoText.title = textTitleAndMsg[0];
                        }
                        if(textTitleAndMsg.length >= 2){
                            shareInfoText.msg = textTitleAndMsg[1];
                        }
                    }

                    AwSDK.getInstance().shareText(activity, shareInfoText);
                    break;
                case "initStoreParam":
                    // Only the exact string "1" turns the store flag on; anything else turns it
                    // off.
                    isStore = callData.data.equals("1");
                    break;
            }

            // 没有异步回复的调用，直接回传只带类型的空结果
            if (!ignoreOrigin) {
                CommonCall_SendMessageToKlone(resetCallJson);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "CommonCall : " + e.toString());
        }

    }

    /**
     * Returns null when the asset cannot be opened or read, and callers must handle that.
     */
    public static Bitmap getBitmapFromAssets(Context context, String fileName) {
        Bitmap bitmap = null;
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Type 13 carries every CommonCall reply.
     */
    private void CommonCall_SendMessageToKlone(String message) {
        sendMessageToKlone(13, message);
    }

    /**
     * Falls back to "1" when package info cannot be read.
     */
    public static String getVersionCode(Context context) {
        try {
            PackageManager mPackageManager = context.getPackageManager();
            PackageInfo packageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode + "";
        } catch (Exception e) {
            return "1";
        }
    }

    /**
     * Falls back to "1.0.0" when package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager mPackageManager = context.getPackageManager();
            PackageInfo packageInfo = mPackageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "1.0.0";
        }
    }

    /**
     * Passes the payload straight to the SDK as the URL to show.
     */
    public void ShowWebViewDialog(String url){
        AwSDK.getInstance().showWebViewDialog(url);
    }

    /**
     * Hashes the bytes of data in the platform default charset. Each of the 16 digest bytes
     * becomes two lowercase hex digits, giving 32 characters. Null data throws.
     */
    private static String md5(String data){
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The day ends at 23:59:59.999 in the device's default zone, and the result is truncated to
     * whole seconds. A timestamp at 23:00:00.000 gives 3599999 ms, returned as 3599; one at
     * 23:59:59.500 gives 0.
     */
    private static long getSecondsUntilMidnight(long timestampMillis) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(timestampMillis);

        Calendar midnight = (Calendar) current.clone();
        midnight.set(Calendar.HOUR_OF_DAY, 23);
        midnight.set(Calendar.MINUTE, 59);
        midnight.set(Calendar.SECOND, 59);
        midnight.set(Calendar.MILLISECOND, 999);

        long timeDiffMillis = midnight.getTimeInMillis() - current.getTimeInMillis();

        return  timeDiffMillis / 1000;
    }

    /**
     * Exits the process with status 0 when either check reports a debugger or a tracer.
     */
    private static void begin() {
        if(isBeginConnected() || isTracer()){
           System.exit(0);
        }
    }

    /**
     * Asks the platform whether a debugger is attached right now.
     */
    private static boolean isBeginConnected() {
        return android.os.Debug.isDebuggerConnected();
    }

    /**
     * Reads the TracerPid line of /proc/self/status. A read failure or a missing line counts as
     * not traced.
     */
    private static boolean isTracer(){
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("TracerPid:")) {
                    return !line.endsWith("0");
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    static {
        // Runs once when the class is loaded, before any instance exists, so the checks come
        // before the constructor.
        begin();
    }
}
