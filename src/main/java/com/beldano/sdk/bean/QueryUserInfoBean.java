/*
 * Response of the user status query, with the same adult, sex, age and birth-date fields as
 * AuthNameBean plus phone binding state.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 用户实名/防沉迷状态（my/info）。
 */
public class QueryUserInfoBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_cert;//1 已实名（这里是数字）
        public int is_adult;
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;//剩余游戏时长（秒）
        public int is_bind_mobile;
        public String msg;
    }
}
