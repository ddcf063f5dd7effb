/*
 * Plain holder that does not extend BaseHttpResult, so it has no code or msg. All fields are
 * public and filled by the caller.
 */
package com.beldano.sdk.bean;

/**
 * 给 H5 页面的基础信息。
 */
public class BasicInfoBean {
    public String account;
    public String token;
    public String channelId;
    public String oaid;
    public String versionName;//游戏版本&版本号&SDK版本
    public String packageName;
    public String appId;
    public String channelAppId;
    public String channelType;
    public boolean isEmulator;
}
