// Stand-in for com.tencent.tauth.Tencent (QQ open SDK), written for this build. There is no QQ
// app to share to: every share reports the user's cancel on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted, String model) {
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent();
    }

    /**
     * Ignores params; the QQ SDK opens QQ to share them.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onCancel);
    }
}
