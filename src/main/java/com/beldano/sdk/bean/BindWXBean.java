/*
 * Response of binding WeChat. data has a single string field, left for the caller to parse.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 绑定微信结果（User/v12/bindWeixin）。
 */
public class BindWXBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_info;//微信信息（JSON 原样）
    }
}
