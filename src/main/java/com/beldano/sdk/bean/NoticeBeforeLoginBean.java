/*
 * Response of the pre-login notice. data holds one notice, not a list, and a missing notice_type
 * stays 0.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 登录前公告（game_notice）。
 */
public class NoticeBeforeLoginBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int notice_type;//1 停服公告，不能进入游戏
        public String title;
        public String content;
    }
}
