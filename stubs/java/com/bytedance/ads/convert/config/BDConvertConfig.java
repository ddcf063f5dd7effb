// Stand-in for com.bytedance.ads.convert.config.BDConvertConfig (Ocean Engine / toutiao conversion
// SDK), written for this build. Holds nothing.
package com.bytedance.ads.convert.config;

import com.bytedance.ads.convert.callback.BDConvertLifecycleCallback;

public class BDConvertConfig {

    public void setAutoSendLaunchEvent(boolean enable) {
    }

    public void setEnableLog(boolean enable) {
    }

    public void setPlaySessionEnable(boolean enable) {
    }

    public void setEnableOAID(boolean enable) {
    }

    public void setLifecycleCallback(BDConvertLifecycleCallback callback) {
    }
}
