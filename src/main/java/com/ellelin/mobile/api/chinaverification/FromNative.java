/*
 * Integer codes for results and events. They group as 1 to 14 for call results, 20 to 22 for
 * sharing, rating and heartbeat, 50 to 54 for ad kinds, and 100 to 109 for SDK and ad playback
 * events. No value repeats, and SendKlone repeats most of these values.
 */
package com.ellelin.mobile.api.chinaverification;

public class FromNative {
    //登录成功回调
    public static  final int loginSuccess = 1;
    //登录失败回调
    public static  final int loginFailed = 2;
    //退出
    public static  final int LogOut = 3;
    //是否成年(防沉迷)
    public static  final int UserAuth = 4;
    //支付结果
    public static  final int PayResult = 5;
    //广告奖励回调
    public static  final int AdResult = 6;

    //云存档结果(关卡id）
    public static  final int SetGameArchiveResult = 12;
    //领取礼包成功
    public static  final int RedeemResult = 8;
    //获取到云存档内容
    public static  final int GameArchiveResult = 7;
    //获取到订阅角标
    public static  final int GetSubResult = 9;
    //获取到商品价格
    public static  final int GetPricesResult = 10;
    // 查询订单
    public static final  int QueryGameOrderResult= 11;
    // 普通返回
    public static final  int CommonCallResult = 13;

    /**
     * Code 14 answers GetEntrance, which is 30 in FromKlone. Request codes and result codes are
     * not paired by value.
     */
    public static final int GetEntranceResult = 14;
    //sdk初始化
    public static final int InitSuccess = 100;
    /**
     * Lifecycle codes start at 100, so they cannot collide with the small result codes or with the
     * ad kinds at 50 to 54.
     */
    public static final int InitFailed = 101;
    public static final int LoadSuccess = 102;
    public static final int LoadFailed = 103;
    public static final int OnVideoStart = 104;
    public static final int OnVideoError = 105;
    public static final int OnRewardVerify = 106;
    public static final int OnVideoClosed = 107;
    public static final int OnVideoClick = 108;
    public static final int OnVideoComplete = 109;

    // 广告类型
    public static final int VoideAD = 50;
    /**
     * Ad kinds take 50 to 54 in a row. SendKlone stops at 53 and has no native kind.
     */
    public static final int InterAD = 51;
    public static final int BannerAD = 52;
    public static final int SplashAD = 53;
    public static final int NativeAD = 54;
    // 打开分享
    public static final  int FacebookShare = 20;
    /**
     * Here the heartbeat uses 22 and rating uses 21. FromKlone gives 21 to FacebookService and 22
     * to GoogleRating, so a code's meaning depends on which class defines it.
     */
    public static final  int MinHeartBeat= 22;

    // 打开google评分
    public static final  int GoogleRating = 21;
}
