/*
 * Response of the simulator white-list and red-packet config. Unset ints stay 0, which for
 * is_allow_simulator means simulators are not allowed.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.base.BaseHttpResult;

import java.io.Serializable;

/**
 * 模拟器白名单与实名红包配置（white/config）。
 */
public class RedWhiteConfigBean extends BaseHttpResult {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int is_allow_simulator;//0 不允许模拟器
        public int name_auth_repacket;//1 实名送红包
        public String name_auth_repacket_msg;
    }
}
