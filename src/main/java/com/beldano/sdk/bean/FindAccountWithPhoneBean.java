/*
 * Response whose data wraps a plain list of account names, without login times.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 手机号绑定的账号。
 */
public class FindAccountWithPhoneBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public List<String> accounts;
    }
}
