/*
 * Response of the real-name check. data carries adulthood, sex, age and birth date, the same four
 * values notifyAuth passes to the game, plus remaining play time and a notice.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 实名认证结果（Name/v4/auth）。
 */
public class AuthNameBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_adult;//1 成年
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;//剩余游戏时长（秒）
        public String msg;//防沉迷提示
    }
}
