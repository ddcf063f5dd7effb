/*
 * Response listing the user's coupons; full, reduce and expire arrive as strings. isSelect is set
 * by the SDK and starts at 0.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券列表（Coupon/v1/list）。
 */
public class CouponBean extends BaseHttpResult {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String id;
        public String cdkey;//券码
        public String type;//PLATFORM 平台币券
        public String full;//满
        public String reduce;//减
        public String expire;//过期时间
        public String is_enable;//"1" 可用
        public int isSelect;//本地：是否选中
    }
}
