/*
 * Response with the third-party platform app ids. The WeChat and QQ ids are plain strings in data.
 * The Weibo app key and the TapTap client id, token, tag ids and group ids sit in nested
 * Serializable objects.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 第三方平台的应用 id（Appid/v1/index）。
 */
public class ShareConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String weixin_appid;
        public String qq_appid;
        public WeiboShareInfo weibo_share_info;
        public TaptapShareInfo taptap_share_info;

        public static class WeiboShareInfo implements Serializable {
            public String app_key;
        }

        public static class TaptapShareInfo implements Serializable {
            public String clientId;
            public String clientToken;
            public String tagIds;
            public String groupIds;
        }
    }
}
