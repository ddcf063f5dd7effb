/*
 * Socket message payload filled at construction from the stored token and user, app constants,
 * foreground state and device info. The one-argument constructor runs the no-argument one first,
 * then overwrites data with the given message type.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.Constants;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;

import java.io.Serializable;

/**
 * socket上报
 */
public class SocketReportData implements Serializable {
    public String token;// 用户登录token
    public String app_id;// 游戏ID
    public String openid;// 用户账号
    public String data;//发送的消息类型
    public String ext;//发送的消息内容
    public String timing;//在线场景，0=不在前台，1=在前台
    public String app_ver;//游戏版本号
    public String os;//系统
    public String os_ver;//系统版本
    public String carrier;//运营商
    public String manufacturer;//厂商信息
    public String model;// 型号
    public String screen;//设备屏幕分辨率
    public String package_name;//包名

    public SocketReportData(String data){
        this();
        this.data = data;
    }

    public SocketReportData() {
        this.token = MMKVUtils.getToken();
        this.app_id = Constants.APP_ID;
        this.openid = "";
        this.data = "";
        this.ext = "";
        // timing is "1" when AWActivityLifecycleCallbacks.isFront is true at construction and "0"
        // otherwise; it is not refreshed later.
        this.timing = AWActivityLifecycleCallbacks.isFront?"1":"0";
        // SDK 游戏版本
        this.app_ver = Kits.Package.getVersionName() + "&3.6.8";
        // 系统
        this.os = "android";
        // 系统版本
        this.os_ver = Build.VERSION.RELEASE;
        // 运营商
        this.carrier = DeviceUtil.getProvidersName();
        // 厂商
        this.manufacturer = Build.MANUFACTURER;
        // 型号
        this.model = Build.MODEL;
        // 设备屏幕分辨率
        this.screen = DeviceUtil.getScreen();
        // 包名
        this.package_name = DeviceUtil.getPackageName();

        // Runs last, so the empty openid set above is replaced by the stored account when there is
        // one.
        initOpenId();
    }

    /**
     * 初始化openid
     */
    public void initOpenId(){
        // With no stored user info, openid keeps its current value; calling this again after login
        // picks up the account.
        LoginResultBean.DataBean userInfo = MMKVUtils.getUserInfo();
        if(userInfo != null){
            this.openid = userInfo.account;
        }
    }

}
