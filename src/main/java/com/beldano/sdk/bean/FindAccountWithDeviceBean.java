/*
 * Response whose data is a list with one entry per account and its last login time. A missing list
 * leaves data null.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 本设备登录过的账号。
 */
public class FindAccountWithDeviceBean extends BaseHttpResult {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String account;
        public String last_login;//最后登录时间
    }
}
