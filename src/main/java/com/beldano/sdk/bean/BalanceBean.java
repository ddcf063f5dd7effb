/*
 * Response with the user's platform coin balance and the coins the current order needs, both as
 * whole ints.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 平台币余额（Pc/balance）。
 */
public class BalanceBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int platform_balance;//余额
        public int need_coin;//本单所需平台币
    }
}
