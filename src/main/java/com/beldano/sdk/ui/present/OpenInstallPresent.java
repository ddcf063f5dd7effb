/*
 * Wraps the OpenInstall SDK: preinitialising at application start, initialising only after privacy
 * consent, and reading install and wake-up parameters. Both the install callback and the wake-up
 * adapter store the custom data through MMKVUtils in the same slot, so whichever arrives last
 * wins. The static wakeUpAdapter is cleared by onDestroy and refilled by onNewIntent. The
 * reporting methods for registration, shares and effect points catch and log exceptions rather
 * than rethrow them.
 */
package com.beldano.sdk.ui.present;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.OpenInstallHelper;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.listener.ResultCallback;
import com.fm.openinstall.model.AppData;
import com.beldano.sdk.AwSDK;
import com.beldano.sdk.util.MMKVUtils;

import java.util.Map;

/**
 * @describe 上报和监听回调
 */
public class OpenInstallPresent {

    private static final String TAG = "OpenInstallPresent";
    // OpenInstall的AppKey
    private static final String OPENINSTALL_APPKEY = "YOUR_APP_KEY";
    private static final String OPENINSTALL_SCHEME = "OPENINSTALL_SCHEME";

    /**
     * onDestroy sets wakeUpAdapter to null, and onNewIntent restores it. A null appData is ignored.
     * Otherwise the wake-up data overwrites the same stored slot that the install callback writes.
     */
    private static final AppWakeUpAdapter WAKE_UP_ADAPTER = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            if (appData != null) {
                // 获取渠道数据
                String channelCode = appData.getChannel();

                // wakeup - 唤醒参数
                String bindData = appData.getData();

                Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());

                MMKVUtils.saveOpenInstallBindData(bindData);
            }
        }
    };

    /**
     * Package-visible and mutable; initSDK passes whatever it holds at that moment.
     */
    static AppWakeUpAdapter wakeUpAdapter = WAKE_UP_ADAPTER;

    /**
     * Only preInit runs here; full init waits for initSDK.
     */
    public static void applicationCreate(Application application) {
        OpenInstall.preInit(application);
    }

    /**
     * 初始化OpenInstall SDK，未同意隐私政策时跳过
     */
    public static void initSDK(boolean consentedPrivacyPolicy) {

        // Without consent none of init, the install lookup or the wake-up lookup runs.
        if(!consentedPrivacyPolicy) {
            Log.w(TAG, "用户未同意隐私政策，跳过OpenInstall SDK初始化");
            return;
        }
        // Clipboard short codes are disabled before init, and the install lookup is requested
        // after it; AwSDK.mActivity must be set, as init and the wake-up lookup on its launch
        // intent both use it, and any exception here is only logged.
        try {
            // 创建配置对象
            Configuration configuration = new Configuration.Builder()
                    .build();

            // 关闭剪贴板来源短码参数数据
            OpenInstall.clipBoardEnabled(false);


            // 初始化OpenInstall SDK - 需要传递Activity上下文
            OpenInstall.init(AwSDK.mActivity, configuration);

            // 获取安装参数
            getInstallParams();

            Log.d(TAG, "OpenInstall SDK初始化成功");
            // 获取拉起事件，可以判断是否通过OpenInstall拉起
            OpenInstall.getWakeUp(AwSDK.mActivity.getIntent(), wakeUpAdapter);
        } catch (Exception e) {
            Log.e(TAG, "OpenInstall SDK初始化失败", e);
        }
    }

    /**
     * 获取安装参数
     * 在OpenInstall SDK初始化成功后调用
     */
    public static void getInstallParams() {
        // Only registers the adapter; the result arrives later in onInstall, so the "starting" log
        // prints before any result.
        try {
            OpenInstall.getInstall(new AppInstallAdapter() {
                @Override
                public void onInstall(AppData appData) {
                    String channelCode = "";
                    String bindData = "";

                    // With null appData nothing is stored and both logged values stay empty.
                    if (appData != null) {
                        // 获取渠道数据
                        channelCode = appData.getChannel();
                        // 获取自定义数据
                        bindData = appData.getData();

                        MMKVUtils.saveOpenInstallBindData(bindData);
                    }

                    Log.d(TAG, "安装参数: channel=" + channelCode + ", data=" + bindData);
                }
            });
            Log.d(TAG, "开始获取安装参数");
        } catch (Exception e) {
            Log.e(TAG, "获取安装参数失败", e);
        }
    }

    /**
     * 上报注册事件
     * 用户登录或注册成功后调用
     */
    public static void reportRegister() {
        // Any exception from the report is caught and only logged.
        try {
            // 上报注册
            OpenInstall.reportRegister();
            Log.d(TAG, "注册事件上报成功");
        } catch (Exception e) {
            Log.e(TAG, "注册事件上报失败", e);
        }
    }

    /**
     * 处理Intent事件
     * 在Activity的onNewIntent方法中调用
     *
     * @param intent Activity的onNewIntent收到的intent对象
     */
    public static void onNewIntent(Intent intent) {
        // The adapter is restored before the null-intent check, so even a null intent re-arms it
        // for later calls.
        if (wakeUpAdapter == null) {
            wakeUpAdapter = WAKE_UP_ADAPTER;
        }
        if (intent == null) {
            Log.w(TAG, "onNewIntent: Intent为空");
            return;
        }

        Log.d(TAG, "处理onNewIntent事件");
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }


    /**
     * onDestroy()方法中调用，释放唤醒回调
     */
    public static void onDestroy() {
        Log.d(TAG, "OpenInstall资源释放完成");
        // Only clears the adapter reference; onNewIntent restores it.
        wakeUpAdapter = null;
    }

    /**
     * 上报分享事件
     * 分享成功后调用
     *
     * @param platform 分享平台,不能为空
     */
    public static void reportShare(String platform) {
        // Only null is rejected; an empty platform is still reported.
        if (platform == null) {
            Log.w(TAG, "分享平台不能为空");
            return;
        }
        try {
            // The sharing user is the account from the user info stored by MMKVUtils; the callback
            // ignores both result and error.
            OpenInstall.reportShare(MMKVUtils.getUserInfo().account, platform, new ResultCallback<Void>() {
                @Override
                public void onResult(Void unusedAsyncResult, com.fm.openinstall.model.Error error) {
                    //无用回调
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "分享上报失败", e);
        }
    }


    /**
     * 上报效果点（带自定义参数）
     *
     * @param pointId 效果点ID
     * @param value   效果点对应的数值
     * @param params  自定义参数，超过5个时只打印警告
     */
    public void reportEffectPoint(String pointId, long value, Map<String, String> params) {
        if (TextUtils.isEmpty(pointId)) {
            Log.w(TAG, "效果点ID不能为空");
            return;
        }

        // Null or empty params fall back to the two-argument overload.
        if (params == null || params.size() == 0) {
            // 如果没有自定义参数，调用无参数版本
            reportEffectPoint(pointId, value);
            return;
        }

        // 检查参数数量
        if (params.size() > 5) {
            // Over five params only logs a warning; the report is still sent with all of them.
            Log.w(TAG, "自定义参数最多只能添加5个");
        }

        try {
            OpenInstall.reportEffectPoint(pointId, value, params);
            Log.d(TAG, "效果点上报成功(带参数): pointId=" + pointId + ", value=" + value);
        } catch (Exception e) {
            Log.e(TAG, "效果点上报失败", e);
        }
    }

    /**
     * 上报效果点（不带自定义参数）
     *
     * @param pointId 效果点ID
     * @param value   效果点对应的数值
     */
    public void reportEffectPoint(String pointId, long value) {
        if (TextUtils.isEmpty(pointId)) {
            Log.w(TAG, "效果点ID不能为空");
            return;
        }

        try {
            OpenInstall.reportEffectPoint(pointId, value);
            Log.d(TAG, "效果点上报成功: pointId=" + pointId + ", value=" + value);
        } catch (Exception e) {
            Log.e(TAG, "效果点上报失败", e);
        }
    }

    /**
     * 设置剪贴板数据（短代码）
     *
     * @param clipboardManager 剪贴板管理器
     */
    public void setClipData(ClipboardManager clipboardManager) {
        // A null manager does nothing, leaving any earlier track data in place.
        if (clipboardManager != null) {
            ClipData clip = clipboardManager.getPrimaryClip();
            // Clip data without tracking info makes the else branch clear the track data
            // OpenInstall holds.
            if (OpenInstallHelper.isTrackData(clip)) {
                // 设置剪贴板中的跟踪数据
                OpenInstall.setTrackData(clip);
                Log.d(TAG, "设置剪贴板数据成功");
            } else {
                // 需要清理OpenInstall保存的剪贴板数据
                OpenInstall.setTrackData(null);
                Log.d(TAG, "剪贴板中无有效跟踪数据");
            }
        }
    }
}
