/*
 * Integer action codes, one per request such as login, payment, ads, game archives and sharing.
 * The values run from 1 to 32 and each is used once. Every name has the same value in SendNative.
 */
package com.ellelin.mobile.api.chinaverification;

public class FromKlone {
    //登录
    public static final int Login = 1;
    // 退出登录
    public static final int onLogout = 2;
    // 支付
    public static final int Pay = 3;
    // 显示广告
    public static final  int ShowVideo = 4;
    // 切换账号
    public static final  int SwitchAccount = 5;

    // 上传游戏存档
    public static final int SetGameArchive = 6;
    // 请求游戏存档
    public static final int GetGameArchieve = 7;
    // 友盟事件统计用
    public static final int UmCustomEvent = 8;
    // 点击探索获得的物品
    public static final  int GetGift = 9;
    // 游戏退出点击实现退出功能
    public static final  int Exit = 10;
    // 游戏内部进入打开Banner
    public static final  int EnterGameMain = 11;
    // 游戏内部关卡id
    public static final  int GameLevel = 12;
    // 点击升级
    public static final  int LevelUp = 13;
    // 打开订阅
    public static final  int GetSub = 14;
    // 价格结果
    public static final  int PricesResult = 15;
    // 查询订单
    public static final  int QueryGameOrder= 16;
    // 账号注销
    public static final  int accountDelete= 17;
    // 账号绑定
    public static final  int Bindaccount= 18;
    // toast消息
    public static final  int ShowToast = 19;
    // 打开分享
    public static final  int FacebookShare = 20;
    // facebook其他功能
    public static final  int FacebookService = 21;
    // 打开google评分
    public static final  int GoogleRating = 22;
    // 加载广告
    public static final int LoadRewardedVideo = 23;
    /**
     * Codes 23 to 27 form the ad block: rewarded-video load first, then interstitial load and
     * show, then banner show and hide.
     */
    public static final int LoadInterstitialAds = 24;
    public static final int ShowInterstitialAds = 25;
    public static final int ShowBannerAds = 26;
    public static final int HideBannerAds = 27;

    //进服务器
    public static final int EnterServer = 31;

    //日志
    public static final int Log = 32;


    /**
     * Codes 28, 29 and 30 fill the gap below 31 and 32. A new code therefore needs a value above
     * 32 to stay distinct.
     */
    public static final int ShowWebView = 29;
    //通用
    public static final  int CommonCall = 28;

    public static final int GetEntrance = 30;

}
