/*
 * Response of the version check, with text fields for the download and notes and int fields that
 * steer how the update is offered. Unset ints stay 0, which matches none of the noted values.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 版本更新（game_version）。
 */
public class CheckVersionBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String update_url;//安装包地址
        public String version_name;
        public String update_info;//更新说明
        public int update_type;//1 可选 2 强制
        public int is_popup;//1 弹窗
        public int notice_mode;//提醒间隔（天）
    }
}
