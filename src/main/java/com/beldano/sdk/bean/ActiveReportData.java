/*
 * Activation report payload built entirely in its constructor from channel, app and device state
 * read at that moment. Fields are public and the class is Serializable, so an instance can be sent
 * as it is.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;

public class ActiveReportData implements Serializable {
    public String channel_id;//渠道号
    public String app_id;//游戏ID
    public String app_ver;//游戏版本号
    public String device_id;//设备号
    public String network_type;//网络信息
    public String sim;//sim卡 ICCID
    public String manufacturer;//厂商信息
    public String model;//型号
    public String os;//操作系统
    public String os_ver;//操作系统版本
    public String screen;//设备屏幕分辨率
    public String carrier;//运营商
    public String imei;//手机的IMEI码
    public String imei2;//第二个IMEI码
    public String oaid;//OAID
    public String android_id;//设备的ANDROID_ID
    public String mac;//设备的MAC地址
    public String customer_id;//渠道号类型+渠道号ID

    /**
     * app_ver joins the host version name and the SDK version with '&', so a version name of 1.2.0
     * gives "1.2.0&3.6.8"; carrier, imei and imei2 are set to empty strings.
     */
    public ActiveReportData() {
        super();
        // Channel and app IDs are copied from static fields, so they must be set before
        // construction, and later changes do not reach an existing instance.
        this.channel_id = ChannelManage.channelId;
        this.app_id = Constants.APP_ID;
        // SDK 游戏版本
        this.app_ver = Kits.Package.getVersionName() + "&3.6.8";
        // 网络
        this.network_type = DeviceUtil.GetNetworkType();
        // sim
        this.sim = DeviceUtil.getIccId();
        // 厂商
        this.manufacturer = Build.MANUFACTURER;
        // 型号
        this.model = Build.MODEL;
        // 系统
        this.os = "android";
        // 系统版本
        this.os_ver = Build.VERSION.RELEASE;
        // 设备屏幕分辨率
        this.screen = "android";
        // 运营商
        this.carrier = "";
        // IMEI
        this.imei = "";
        // 第二个IMEI
        this.imei2 = "";
        // OAID
        this.oaid = Constants.OAID;
        // ANDROID_ID
        this.android_id = DeviceUtil.getAndroidId();
        // MAC
        this.mac = DeviceUtil.getMac();
        this.customer_id = Constants.CUSTOM_ID;
    }
}
