// Stand-in for com.bytedance.hume.readapk.HumeSDK (ByteDance channel-package reader), written for
// this build. Finds no channel.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return null;
    }

    /**
     * A fixed text here, not the real SDK's version string.
     */
    public static String getVersion() {
        return "stand-in";
    }
}
