/*
 * Declares the SDK's public contract: a host game passes its Activity to init, registers results
 * through setLoginListener and setPayListener, then calls into login, payment, game and ad
 * reports, cloud save and config, sharing and agreement dialogs. Every method returns void except
 * isEmulator, so results reach the caller through the listener and callback objects passed in or
 * registered. The lifecycle methods mirror Android's Application and Activity callbacks one to
 * one, so the host forwards each callback to the method of the same name.
 */
package com.beldano.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.beldano.sdk.bean.AdReportData;
import com.beldano.sdk.bean.GameReportData;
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

import java.util.ArrayList;

/**
 * Several methods take plain String keys: showAgreementDialog expects one of the
 * Constants.AgreementType values, saveGameConfigData and getGameConfigData pair by the same
 * gameConfigKey, and exchangeGameProp takes propId and propNum as Strings rather than numbers.
 */
public interface IAwSDK {

    /**
     * 初始化SDK
     */
    void init(Activity activity);

    /**
     * 开始登录
     */
    void startLogin();

    /**
     * 支付
     */
    void pay(PayData payData);

    /**
     * 退出
     */
    void exit(Activity activity, ExitListener exitListener);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 判断是否是模拟器
     */
    boolean isEmulator(Activity activity);

    /**
     * 游戏上报
     */
    void gameReport(GameReportData gameReportData);

    /**
     * 广告上报
     */
    void adReport(AdReportData adReportData);

    /**
     * 调用Application生命周期的接口
     */
    void initApplication(Application app);

    /**
     * 调用Activity生命周期的接口
     */
    void onCreate(Activity activity);

    /**
     * Each lifecycle method takes the Activity whose callback fired, following Android's order of
     * created, started, resumed, then paused, stopped and destroyed.
     */
    void onStart(Activity activity);

    /**
     * Android calls onRestart before onStart when a stopped Activity comes back, so forwarding
     * both in place keeps that order.
     */
    void onRestart( Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop( Activity activity);

    void onDestroy( Activity activity);

    /**
     * Takes no Activity, unlike the lifecycle methods above; the flag is the hasFocus value from
     * Activity.onWindowFocusChanged, false while a dialog or other window holds focus, as
     * Constants.IS_WINDOW_FOCUS_CHANGED also notes.
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Activity的onNewIntent回调
     */
    void onNewIntent(Intent intent);

    /**
     * Activity的onConfigurationChanged回调
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Activity的onActivityResult回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 用户去授权后回调相应的权限判断
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 设置支付回调
     */
    void setPayListener(PayListener payListener);

    /**
     * 设置登录回调
     */
    void setLoginListener(LoginListener loginListener);

    /**
     * 保存用户游戏数据
     */
    void saveUserGameData(String jsonData, SaveUserGameDataCallback callback);

    /**
     * 获取用户游戏数据
     */
    void getUserGameData(GameUserDataCallback callback);

    /**
     * 保存游戏配置
     */
    void saveGameConfigData(String gameConfigKey, String gameConfigValue);

    /**
     * 获取游戏配置
     */
    void getGameConfigData(String gameConfigKey, GameConfigDataCallback callback);

    /**
     * 交换游戏道具
     */
    void exchangeGameProp(String propId, String propNum, ExchangeGamePropCallback callback);

    /**
     * 显示隐私协议或服务条款等协议
     *
     * @param agreementType (AGREEMENT:为协议，PRIVACY:为隐私，CHILDREN:儿童说明，THREE_SHARE:第三方信息)
     */
    void showAgreementDialog(String agreementType);

    /**
     * 显示悬浮球
     */
    void showFloatBall();

    /**
     * 隐藏悬浮球
     */
    void hintFloatBall();

    /**
     * 分享带标题和描述的富文本或小程序
     */
    void shareUrl(Activity activity, ShareInfoBean shareInfoBean);

    /**
     * 图片分享
     */
    void sharePicture(Activity activity, ShareInfoBean shareInfoBean);

    /**
     * 多图分享
     */
    void shareMultiPic(Activity activity, ShareInfoBean shareInfoBean);

    /**
     * 文本分享
     */
    void shareText(Activity activity, ShareInfoBean shareInfoBean);

    /**
     * 视频分享
     */
    void shareVideo(Activity activity, ShareInfoBean shareInfoBean);

    /**
     * 超级群分享
     */
    void shareSuperGroup(Activity activity, ShareInfoBean shareInfoBean);

    /**
     * 分享到抖音
     *
     * @param coverList           封面数组地址
     * @param shareToPublishState 分享后的发布状态
     */
    void shareDY(ArrayList<String> coverList, int shareToPublishState);

    /**
     * 用户收藏接口
     *
     * @param collectionType 收藏内容类型
     * @param userCollectionListener 收藏回调
     */
    void userCollection(String collectionType, UserCollectionListener userCollectionListener);

    /**
     * 显示网页窗口
     */
    void showWebViewDialog(String url);
}
