// Stand-in for com.bytedance.ttgame.tob.common.host.api.GBCommonSDK (Douyin game SDK), written
// for this build. Not available: init reports failure, no link is handled, and the data-link
// service sends nothing.
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.optional.datalink.api.DataLinkReportService;

public class GBCommonSDK {

    public static void onCreate(Application application) {
    }

    public static void init(Activity activity, InitCallback callback, InitConfig config) {
        callback.onFailed(-1, "not available in this build");
    }

    public static void setGameActivity(Activity activity) {
    }

    public static <T> T getService(Class<T> type) {
        Object service = DataLinkReportService.getInstance();
        return type.isInstance(service) ? type.cast(service) : null;
    }

    public static boolean handleOpenURL(String url) {
        return false;
    }
}
