/*
 * Response with a list of notices, each with a type, an optional picture, a jump target and a
 * display frequency. isShow starts false and is changed only by the SDK.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 游戏公告列表（notice/v3/info）。
 */
public class NoticeBean extends BaseHttpResult {

    public List<DataBean> data;

    public static class DataBean implements Serializable {
        public String type;//COMMON/IMAGE/ACT/CLOSESERVER
        public String pic;
        public String jump_menu;
        public String jump_link;
        public String freq;//EVERY_TIME/ONCE_PER_DAY
        public String title;
        public String content;
        public String button_text;
        public boolean isShow;//本地：是否已显示
    }
}
