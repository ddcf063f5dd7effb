/*
 * Event batch payload for a newer report format with richer device context: the constructor
 * captures customer, registration channel, app and SDK versions, network, time zone, package,
 * emulator flag, OS, carrier, hardware and screen, and marks the data source as client. Each
 * EventsBean reads its own channel, time and random flag when created, so per-event values can
 * differ from the batch header. user_id and device_id start empty and events starts null.
 */
package com.beldano.sdk.bean;

import android.os.Build;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.ChannelManage;
import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;
import com.snail.antifake.jni.EmulatorDetectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventV3Data implements Serializable {

    public String user_id;
    public String device_id;
    public String customer_id;
    public String channel_id;
    public String app_ver;
    public String sdk_ver;
    public String network_type;
    public String timezone;
    public String package_name;
    public int simulator;
    public String os;
    public String carrier;
    public String os_ver;
    public String manufacturer;
    public String model;
    public String screen;
    public String data_source;
    public List<EventsBean> events;

    public EventV3Data() {
        super();
        // 用户 ID
        this.user_id = "";
        // 设备号
        this.device_id = "";
        this.customer_id = Constants.CUSTOM_ID;
        // The batch uses regChannelId here, while each event uses channelId.
        this.channel_id = ChannelManage.regChannelId;
        // 游戏
        this.app_ver = Kits.Package.getVersionName();
        this.sdk_ver = "3.6.8";
        // 网络
        this.network_type = DeviceUtil.GetNetworkType();
        this.timezone = TimeZone.getDefault().getID();
        this.package_name = DeviceUtil.getPackageName();
        // simulator is 1 when the emulator check on AwSDK.mApplication returns true and 0
        // otherwise, so the application reference is needed before construction.
        this.simulator = EmulatorDetectUtil.isEmulator(AwSDK.mApplication)?1:0;
        this.os = "android";
        this.carrier = DeviceUtil.getProvidersName();
        this.os_ver = Build.VERSION.RELEASE;
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.screen = DeviceUtil.getScreen();
        this.data_source = "client";
    }

    public static class EventsBean implements Serializable {

        public String event_id;//Y	String	事件名称
        public String event_channel_id;//Y	String	渠道号
        public long event_time;//Y	Long	时间戳
        public String event_flag;//Y	String	事件标识
        public Map<String, Object> properties;//Y	Map	事件属性

        public EventsBean() {
            this.event_id = "";
            // When Kits.Empty.check reports channelId empty, "0" is used, so an unset channel
            // still sends a value.
            this.event_channel_id = Kits.Empty.check(ChannelManage.channelId)?"0":ChannelManage.channelId;
            this.event_time = System.currentTimeMillis()/1000;
            // Each event gets a fresh value from Kits.createRandom6.
            this.event_flag = Kits.createRandom6();
            this.properties = new HashMap<String, Object>();
        }
    }
}
