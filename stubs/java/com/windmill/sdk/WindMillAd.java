// Stand-in for com.windmill.sdk.WindMillAd (Sigmob / ToBid ad SDK), written for this build.
// Starts at once and reports its network ready on the main thread; its ads are plain local views.
package com.windmill.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindMillAd {

    private static final WindMillAd INSTANCE = new WindMillAd();

    public static WindMillAd sharedAds() {
        return INSTANCE;
    }

    public void setDebugEnable(boolean debug) {
    }

    /**
     * Returns true for any appId, without starting anything as the SDK does.
     */
    public boolean startWithAppId(Context context, String appId) {
        return true;
    }

    public void setNetworkInitListener(WMNetworkInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNetworkInitSuccess(0));
    }
}
