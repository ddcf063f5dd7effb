// Stand-in for com.bytedance.ads.convert.event.ConvertReportHelper (Ocean Engine / toutiao
// conversion SDK), written for this build. Sends nothing.
package com.bytedance.ads.convert.event;

import org.json.JSONObject;

public class ConvertReportHelper {

    public static void onEventV3(String event, JSONObject params) {
    }

    public static void onEventRegister(String method, boolean isSuccess) {
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
    }
}
