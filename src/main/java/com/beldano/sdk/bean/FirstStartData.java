package com.beldano.sdk.bean;

import com.beldano.sdk.Constants;
import com.beldano.sdk.util.Kits;

/**
 * event_name and event_properties stay null until set. The properties are sent as a JSON string.
 */
public class FirstStartData {
    public String app_id;//游戏ID
    public String app_ver;//游戏版本号
    public String channel_id;//渠道号
    public String event_name;//事件名称	是
    public String event_properties;//事件属性	是	json格式的String
    public long post_time;//提交时间戳	是

    public FirstStartData() {
        this.app_id = Constants.APP_ID;
        // SDK 游戏版本
        this.app_ver = Kits.Package.getVersionName() + "&3.6.8";
        // Seconds, e.g. 1234567 ms becomes 1234.
        this.post_time = System.currentTimeMillis()/1000;
    }
}
