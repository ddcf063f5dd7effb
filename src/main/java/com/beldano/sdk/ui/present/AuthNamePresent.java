/*
 * Runs the anti-addiction flow after login. exeAntiAddiction cancels any pending timer and, on an
 * emulator, first asks the server whether emulators are allowed. exeHandle then picks a branch
 * from the stored user info and Constants.NAME_AUTH_STRATEGY. Each branch either shows a hint or
 * auth dialog at once, when the time left is near CRITICAL_TIME, or schedules it on the shared
 * scheduled executor and keeps the handle in scheduledFuture. For unverified users,
 * exeQueryInfoTask polls the user info endpoint, and a verified reply goes through
 * handleAlreadyAuthName, which saves the new state and restarts the whole flow. All delays are in
 * seconds.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.AwSDKNotifier;
import com.beldano.sdk.Constants;
import com.beldano.sdk.base.BaseHttpListener;
import com.beldano.sdk.bean.LoginResultBean;
import com.beldano.sdk.bean.QueryUserInfoBean;
import com.beldano.sdk.bean.RedWhiteConfigBean;
import com.beldano.sdk.net.HttpClient;
import com.beldano.sdk.net.frame.NetError;
import com.beldano.sdk.ui.dialog.AuthNameDialog;
import com.beldano.sdk.ui.dialog.ExitDialog;
import com.beldano.sdk.ui.dialog.IndulgeHintDialog;
import com.beldano.sdk.ui.dialog.VersionUpdateDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.ResourceUtil;
import com.beldano.sdk.util.ToastUtil;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class AuthNamePresent {
    /**
     * 青少年模式弹窗引导触发提示的临界时间
     * 当剩余的时间小于这个值，程序就会弹窗，而不会等倒计时结束，
     * 因为剩余时间太短，等倒计时结束又白白浪费了
     */
    private static final int CRITICAL_TIME = 30;
    /**
     * Holds the single pending timer. Every scheduling branch overwrites it, and exeAntiAddiction
     * cancels and clears it before a new branch is chosen.
     */
    public static volatile ScheduledFuture<?> scheduledFuture;

    /**
     * Does nothing when no user is stored. Otherwise it adds the seconds since
     * LoginPresent.USER_LOGIN_TIME to online_time, marks the user certified and restarts the flow.
     * For example, a login at 1000 s with the current time at 1600 s adds 600.
     */
    public static void handleAlreadyAuthName(int isAdult, int sex, int age, String birthDate, int leftPlayTime, String msg) {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            //累加本次登录以来的在线时长
            long now = System.currentTimeMillis() / 1000;
            int onlineTime = (int) (now - LoginPresent.USER_LOGIN_TIME);
            userInfo.online_time += onlineTime;
            userInfo.is_cert = "1";
            userInfo.is_adult = isAdult;
            userInfo.sex = sex;
            userInfo.age = age;
            userInfo.birth_date = birthDate;
            userInfo.left_play_time = leftPlayTime;
            userInfo.msg = msg;
            MMKVUtils.saveUserInfo(userInfo);
            exeAntiAddiction();
        }
    }

    public static void exeAntiAddiction() {
        // cancel(true) also interrupts a task that is already running, so a poll that calls back
        // into this method stops its own repeating schedule.
        if (scheduledFuture != null) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
        // Without a stored user there is nothing to time, so no timer is left running.
        if(MMKVUtils.getUserInfo() == null)return;
        boolean emulator = EmulatorDetectUtil.isEmulator(AwSDK.mActivity);
        if (emulator) {
            // On an emulator, is_allow_simulator == 0 shows ExitDialog and stops the flow. Any
            // other value, missing data or a failed request continues as on a real device.
            HttpClient.getRedWhiteConfig(new BaseHttpListener<RedWhiteConfigBean>() {
                @Override
                public void onNext(RedWhiteConfigBean t) {
                    if (t != null && t.data != null) {
                        int is_allow_simulator = t.data.is_allow_simulator;
                        if (is_allow_simulator == 0) {
                            ExitDialog.show();
                        } else {
                            exeHandle();
                        }
                    } else {
                        exeHandle();
                    }
                }

                @Override
                protected void onFail(NetError e) {
                    exeHandle();
                }
            });
        } else {
            exeHandle();
        }
    }

    private static void exeHandle() {
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if (userInfo != null) {
            // Certified users are reported through notifyAuth every time this runs. The toast
            // appears only while its stored flag is set, so it shows once.
            if(userInfo.is_cert.equals("1")){//当天是实名认证状态
                 if(MMKVUtils.isShowAuthNameToast()){
                     ToastUtil.toast("您当前的实名信息已在国家防沉迷系统中注册完成，可直接进入游戏", 3000);
                     MMKVUtils.setShowAuthNameToast(false);
                 }
                    //通知实名认证状态
                AwSDKNotifier.notifyAuth(userInfo.is_adult, userInfo.sex, userInfo.age, userInfo.birth_date);
                // Adults get only the version check and no timer.
                if(userInfo.is_adult == 1){//已经成年
                    VersionUpdateDialog.startCheckVersion();
                    return;
                }
            }
            int onlineTime = userInfo.online_time;
            LogTool.e("当天在线时间online_time:" + onlineTime);
            // NORMAL sends unverified users to the visitor path and verified minors to the fixed
            // daily limit. GOV uses the server's left_play_time for verified users. DEFAULT,
            // LOWFREQ and unknown values fall through to the check below.
            switch (Constants.NAME_AUTH_STRATEGY) {
                case "NORMAL"://常规策略
                    if (!userInfo.is_cert.equals("1")) {
                        //未进行实名认证
                        handleNotAuthName(onlineTime);
                        return;
                    }
                    handleNormalMinor(onlineTime);
                    break;
                case "GOV":
                    if (userInfo.is_cert.equals("1")) {
                        //已进行实名认证
                        handleGovMinor(userInfo.is_adult, userInfo.left_play_time, userInfo.msg, true);
                        return;
                    }
                    handleNotAuthName(onlineTime);
                    return;
                case "DEFAULT"://默认策略
                case "LOWFREQ":
                    break;
                default:
                    break;
            }
            // Under the fall-through strategies only unverified users get a timer, and a verified
            // minor gets none.
            if (!userInfo.is_cert.equals("1")) {
                //未进行实名认证
                handleNotAuthName(onlineTime);
            }
        }
    }

    //国家防沉迷策略处理
    public static boolean handleGovMinor(int isAdult, int leftPlayTime, String msg, boolean isShowVersionDialog) {
        // Acts only for non-adults under the GOV strategy. It returns true only when the dialog is
        // shown at once. For example, leftPlayTime 20 (< 30) shows it now and returns true, while
        // 600 schedules it after 600 s and returns false.
        if (isAdult != 1) {
            if (Constants.NAME_AUTH_STRATEGY.equals("GOV")) {
                //国家
                if (leftPlayTime < CRITICAL_TIME) {
                    //当剩余时间低于临界值的话，直接进行防沉迷弹窗，不等倒计时了
                    IndulgeHintDialog.show(msg);
                    return true;
                }
                if(isShowVersionDialog)VersionUpdateDialog.startCheckVersion();
                //如果未成年，直接获取当日剩余时间，倒计时后再进行防沉迷弹窗
                scheduledFuture = AppExecutors.getInstance().scheduledExecutor().schedule(() -> IndulgeHintDialog.show(msg), leftPlayTime, TimeUnit.SECONDS);
            }
        }
        return false;
    }

    /**
     * 常规策略处理
     */
    public static void handleNormalMinor(int onlineTime) {
        // Remaining seconds are the day limit minus time already online. For example, with a limit
        // of 3600 and 3580 online, 20 ≤ 30 shows the dialog now, while 3000 online schedules it
        // after 600 s.
        int delayTime = Constants.IS_HOLIDAY ? Constants.HOLIDAY_LIMIT : Constants.WORKDAY_LIMIT;
        delayTime -= onlineTime;
        if (delayTime <= CRITICAL_TIME) {
            //当剩余时间太少，直接进行弹出防沉迷弹窗，不等倒计时了
            showIndulgeHintDialog();
            return;
        }
        VersionUpdateDialog.startCheckVersion();
        //剩余时间倒计时结束后弹出防沉迷弹窗
        scheduledFuture =  AppExecutors.getInstance()
                .scheduledExecutor()
                .schedule(AuthNamePresent::showIndulgeHintDialog, delayTime, TimeUnit.SECONDS);
    }

    /**
     * 游客模式
     */
    public static void handleNotAuthName(int onlineTime) {
        //游客模式在线时间限制
        int delayTime = Constants.EXP_LIMIT - onlineTime;
        // Tracks whether the auth dialog was shown already, so the version check is skipped and a
        // one-shot query is not scheduled.
        boolean isShowAuthNameDialog = false;
        //当前的在线时间距离限制时间只剩下极少的时间了，那就弹窗
        if (delayTime <= CRITICAL_TIME) {
            //游客弹窗
            AuthNameDialog.show(); //显示实名弹窗
            // After the dialog, the first query waits a full polling interval instead of the
            // nearly used-up remainder.
            delayTime = Constants.EXPIRE_GUIDE;//然后设置去请求用户状态接口的循环时间
            isShowAuthNameDialog = true;
        }
        // A short polling interval gives a single query after delayTime instead of a loop. If the
        // dialog was just shown, nothing is scheduled at all.
        if (Constants.EXPIRE_GUIDE <= CRITICAL_TIME) {
            if (!isShowAuthNameDialog) {
                //轮询间隔小于临界值，只在倒计时后请求一次用户状态接口
                VersionUpdateDialog.startCheckVersion();
                scheduledFuture =  AppExecutors.getInstance()
                        .scheduledExecutor()
                        .schedule(AuthNamePresent::exeQueryInfoTask, delayTime, TimeUnit.SECONDS);
            }
            return;
        }
        // The query first runs after delayTime and then repeats every EXPIRE_GUIDE seconds until
        // the timer is cancelled.
        if (!isShowAuthNameDialog)VersionUpdateDialog.startCheckVersion();
        //每隔一段时间请求一次用户状态接口（可能玩家已经在其他渠道进行了实名认证）
        scheduledFuture = AppExecutors.getInstance()
                .scheduledExecutor()
                .scheduleWithFixedDelay(AuthNamePresent::exeQueryInfoTask, delayTime, Constants.EXPIRE_GUIDE, TimeUnit.SECONDS);
    }

    /**
     * 再次请求用户状态，进行状态更新处理
     */
    public static void exeQueryInfoTask() {
        // Without a stored token no request is made.
        if(Kits.Empty.check(MMKVUtils.getToken()))return;
        HttpClient.queryUserInfo(new BaseHttpListener<QueryUserInfoBean>() {
            @Override
            public void onNext(QueryUserInfoBean t) {
                // A certified reply restarts the flow through handleAlreadyAuthName, which cancels
                // this polling timer. Any other reply shows the auth dialog again on every poll.
                if (t != null && t.data != null && t.data.is_cert == 1) {
                    //已经实名注册，更新实名及成年的状态
                    QueryUserInfoBean.DataBean data = t.data;
                    handleAlreadyAuthName(data.is_adult, data.sex, data.age, data.birth_date, data.left_play_time, data.msg);
                } else {
                    //返回非1，直接弹窗
                    AuthNameDialog.show(); //显示实名弹窗
                }
            }

            @Override
            protected void onFail(NetError e) {
                super.handleFail(e,false);
            }
        });
    }

    /**
     * Uses the fixed resource text, while the GOV path shows the server's msg.
     */
    public static void showIndulgeHintDialog() {
        IndulgeHintDialog.show(ResourceUtil.getString("aw_indulge_hint"));
    }
}
