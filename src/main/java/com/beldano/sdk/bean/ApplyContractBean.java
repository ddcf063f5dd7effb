/*
 * Response of the subscription sign and cancel calls. data holds the page to open and the order
 * number, and is null until filled.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 订阅签约/解约（pay-center/v1/contract/*）。
 */
public class ApplyContractBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String jump_url;//签约页
        public String order_no;
    }
}
