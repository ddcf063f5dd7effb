/*
 * Server response for the scrolling broadcast: data.list holds entries with an account, an amount
 * in yuan and a type string, all parsed as plain strings.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 跑马灯（Broadcast/info）。
 */
public class RollMsgBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String account;
            public String amount;//金额（元）
            public String type;//EXCHANGE 兑换
        }
    }
}
