/*
 * Pay configuration response. DataBean groups the pay types and the H5 page with two nested beans,
 * PlatformBean and CouponConfigBean, which PcRechargeGearsBean also uses.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 支付配置（Pay/config）。
 */
public class PayConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<String> pay_type;//可用支付方式
        public String h5_pay;//H5 支付页
        public PlatformBean platform;//平台币
        public CouponConfigBean coupon;//优惠券
    }

    public static class PlatformBean implements Serializable {
        public List<String> charge_item;//充值档位
        public String notify_url;
        public int is_platform_coin;//是否开启平台币
        public int is_pay_platform_coin2;//无余额时也可用平台币
        /**
         * A double here, while BalanceBean reports the balance as an int.
         */
        public double balance;//平台币余额
    }

    public static class CouponConfigBean implements Serializable {
        public int is_coupon;//是否开启优惠券
    }
}
