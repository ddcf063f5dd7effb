// Stand-in for com.bytedance.sdk.openadsdk.TTAdManager (GroMore / Pangle ad SDK), written for
// this build.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
