/*
 * Result and event codes that match FromNative's values for 1 to 14, 20 to 22, 50 to 53 and 100 to
 * 107. It has no 54, 108 or 109, and several names start lowercase.
 */
package com.ellelin.mobile.api.chinaverification;

public class SendKlone {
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

    public static final int GetEntranceResult = 14;
    //sdk初始化
    public static final int initSuccess = 100;
    public static final int initFailed = 101;
    public static final int loadSuccess = 102;
    public static final int loadFailed = 103;
    public static final int onAdStart = 104;
    public static final int onAdError = 105;
    public static final int onRewardVerify = 106;
    public static final int onAdClosed = 107;

    // 广告类型
    public static final int VoideAD = 50;
    /**
     * Codes 51 to 53 keep FromNative's ad-kind values, and no constant here uses 54.
     */
    public static final int interAD = 51;
    public static final int bannerAD = 52;
    public static final int splashAD = 53;
    // 打开分享
    public static final  int FacebookShare = 20;
    /**
     * As in FromNative, 22 is the heartbeat and 21 is rating. The request classes use the opposite
     * mapping, with 21 for FacebookService and 22 for GoogleRating.
     */
    public static final  int MinHeartBeat= 22;

    // 打开google评分
    public static final  int GoogleRating = 21;
}
