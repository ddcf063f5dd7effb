/*
 * Share request response: adds to BaseHttpResult a data object holding the share link, title,
 * description and content.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 分享页面的跳转链接
 */
public class ShareResultBean extends BaseHttpResult {


    public DataBean data;

    public static class DataBean implements Serializable {
        public String share_link;
        public String share_desc;
        public String content;
        public String share_title;
    }
}
