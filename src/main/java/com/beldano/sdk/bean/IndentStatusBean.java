/*
 * Order status response. report_amount is a string while status and is_report are ints, and an
 * unset status of 0 reads as unpaid.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 订单状态（Order/query、order/game）。
 */
public class IndentStatusBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int status;//0 未支付
        public int is_report;//1 需要渠道上报
        public String report_amount;//上报金额
    }
}
