/*
 * Response shared by login, register and token refresh. Its DataBean is what notifyUserInfo hands
 * to onLoginSuccess, where a non-null value means the user is logged in.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 登录/注册/刷新 token 的结果。DataBean 也保存在本地账号列表里，并整条以 JSON 交给游戏。
 */
public class LoginResultBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public String account;//账号
        public String show_account;//显示的账号
        public String pwd;//密码
        public String new_user_pwd;//新注册用户的密码
        public String token;
        public String type;//登录类型，默认 LOGIN_USER
        /**
         * Kept as a string, unlike the int is_cert in QueryUserInfoBean, so compare it as text.
         */
        public String is_cert;//是否实名 "0"/"1"
        public int is_adult;//是否成年 1 成年
        public int sex;
        public int age;
        public String birth_date;
        public int left_play_time;//剩余游戏时长（秒）
        public String msg;//防沉迷提示
        public int online_time;//已在线时长（秒）
        public String bind_phone;//绑定的手机号
        public int is_bind_mobile;//是否绑定手机 1 已绑定
        public int new_user;//1 新注册用户
        public long new_game_user_regtime;//注册时间（秒）
        public String reg_channel_id;//注册渠道
    }
}
