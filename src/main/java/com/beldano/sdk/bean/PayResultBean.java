/*
 * Order-creation response. One DataBean carries the fields of every pay method: the upper-case
 * order and QR fields, the WeChat request fields and the Alipay order string.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 下单结果（Pay/unifiedOrder）。
 */
public class PayResultBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String ORDER_NO;//SDK 订单号
        public String QRCODE_IMG_URL;//扫码支付二维码
        // 微信 PayReq
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * Named package_str, not package, because package is a Java keyword.
         */
        public String package_str;
        public String noncestr;
        public String timestamp;
        public String sign;
        public String response;//支付宝订单串
    }
}
