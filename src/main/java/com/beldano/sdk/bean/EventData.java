/*
 * Event batch payload for an older report format: the outer object carries app, network, version
 * and time zone context, and each EventsBean holds one event with a name, a timestamp and a
 * property map. unique_id starts empty, channel_id starts as "0" and events is left null for the
 * caller to fill.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.DeviceUtil;
import com.beldano.sdk.util.Kits;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class EventData implements Serializable{
    public String app_id;//游戏ID
    public String unique_id;//游戏账号(厂商注册账号或游客UUID)
    public String channel_id;//渠道号
    public String device_id;//设备号
    public String network_type;//网络信息
    public String app_ver;//游戏版本号
    public String timezone;//时区
    public String equipmentType;//客户端类型
    public List<EventsBean> events;//Array

    public EventData() {
        this.app_id = Constants.APP_ID;
        // 用户 ID
        this.unique_id = "";
        // 渠道号
        this.channel_id = "0";
        // 网络
        this.network_type = DeviceUtil.GetNetworkType();
        // SDK 游戏版本
        this.app_ver = Kits.Package.getVersionName() + "&3.6.8";
        this.timezone = TimeZone.getDefault().getID();
        this.equipmentType = "Android";
    }

    public static class EventsBean implements Serializable {

        public String event;//Y	String	事件名称
        public long timestamp;//Y	Long	时间戳
        public Map<String, Object> properties;//Y	Map	事件属性

        public EventsBean() {
            this.event = "";
            this.properties = new HashMap<String, Object>();
            // Dividing milliseconds by 1000 gives Unix seconds, so 1700000000123 ms becomes
            // 1700000000.
            this.timestamp = System.currentTimeMillis()/1000;
        }
    }
}
