/*
 * Response of binding an invite code. bind_result is a string, so success is a match against the
 * text "1", not the number.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 邀请码绑定结果（activity-center/v1/share/bindCode）。
 */
public class BindInfoBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String extra_info;//分享附带信息
        public String bind_result;//"1" 绑定成功
    }
}
