/*
 * Holds one ad event to report, filled through public fields; only token is private, behind a
 * getter and setter. ad_type and action_type are strings, so their values travel as text.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

/**
 * 广告展示/完成上报。
 */
public class AdReportData implements Serializable {
    public String ad_id;//广告位ID
    public String ad_type;//0 激励视频 1 banner 2 插屏
    public String ad_platform;//实际出广告的平台
    public String action_type;//show/complete
    public String ad_place;//广告场景
    public String ad_data;//扩展信息
    public String advertiser;//聚合方 Gromore/Tobid
    public float revenue;//eCPM
    public int status;//状态

    private String token;//用户登录token

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
