/*
 * Response for the recharge page. It uses PayConfigBean's platform and coupon beans, so the same
 * charge items and switches can be read from either response.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 平台币充值档位（My/v19/info）。
 */
public class PcRechargeGearsBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public PayConfigBean.PlatformBean platform;
        public PayConfigBean.CouponConfigBean coupon;
    }
}
