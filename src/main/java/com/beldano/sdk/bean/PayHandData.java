/*
 * Pairs a pay type with its PayData. Both are set by the constructor, though the fields stay
 * public.
 */
package com.beldano.sdk.bean;

/**
 * 待继续的支付（如先实名再支付）：支付方式与订单。
 */
public class PayHandData {
    public String payType;
    public PayData payData;

    public PayHandData(String payType, PayData payData) {
        this.payType = payType;
        this.payData = payData;
    }
}
