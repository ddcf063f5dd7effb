/*
 * Carries one payment from the game's request through the SDK's flow. The public fields describe
 * the goods and order as the game gives them; the private ones hold state the SDK sets as the
 * payment moves on, through getters and setters. amount is text while amountDouble keeps a numeric
 * value; they are separate fields, and setting one does not change the other.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 一笔支付：游戏传入的商品与订单信息，加上 SDK 支付流程中的状态。
 * 保存在本地（待查订单）并与 H5 页面以 JSON 往来。
 */
public class PayData implements Serializable {
    public String amount;//支付金额（元）
    public String original_amount = "";//优惠前金额, "" without a coupon
    public String amount_unit;//货币单位
    public String goodsName;//商品名称
    public String goodsId;//商品ID
    public String goodsType;//商品类型
    public int goodsNum;//商品数量
    public String notify_url;//支付结果通知地址
    public String orderNum;//游戏订单号
    public String site_uid;//用户账号
    public String ext = "";//透传参数（JSON）, "" when none is given
    public boolean isSubscriptionGood;//是否订阅商品

    private String payType;//支付方式，如 PAY_WEIXIN、PAY_ALIPAY
    private String sdkOrderNum;//SDK 订单号
    private int payStatus;//0 未支付 1 支付流程已完成
    /**
     * Starts at 0 and changes only through setQueryNum.
     */
    private int queryNum;//已查单次数
    private boolean coin;//是否平台币充值
    private boolean h5;//是否 H5 页面发起
    private double amountDouble;//金额（元）
    /**
     * Null when no coupon is used.
     */
    private Coupon coupon;//使用的优惠券

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderNum() {
        return sdkOrderNum;
    }

    public void setSdkOrderNum(String sdkOrderNum) {
        this.sdkOrderNum = sdkOrderNum;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getQueryNum() {
        return queryNum;
    }

    public void setQueryNum(int queryNum) {
        this.queryNum = queryNum;
    }

    public boolean isCoin() {
        return coin;
    }

    public void setCoin(boolean coin) {
        this.coin = coin;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    public double getAmountDouble() {
        return amountDouble;
    }

    public void setAmountDouble(double amountDouble) {
        this.amountDouble = amountDouble;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    /**
     * Holds only the coupon code, not its amounts.
     */
    public static class Coupon implements Serializable {
        public String cdkey;//优惠券码
    }
}
