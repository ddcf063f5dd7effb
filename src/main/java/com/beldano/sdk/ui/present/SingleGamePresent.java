/*
 * Shows a network warning dialog while a logged-in app has been in the foreground and offline for
 * noNetworkLimitTime seconds, and closes the dialog otherwise. handleNoNetwork starts a check that
 * runs once per second for the life of the process. It does nothing for TD builds or when
 * SDKConfigPresent does not limit the network.
 */
package com.beldano.sdk.ui.present;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.receiver.AWActivityLifecycleCallbacks;
import com.beldano.sdk.ui.dialog.NetworkHintDialog;
import com.beldano.sdk.util.AppExecutors;
import com.beldano.sdk.util.ContextUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.MMKVUtils;
import com.beldano.sdk.util.MainLooper;

import java.util.concurrent.TimeUnit;

public class SingleGamePresent {
    public static volatile int noNetworkTime = 0;   //连续无网时间（秒）
    /**
     * At 0 the first offline tick already shows the dialog, because the counter is incremented
     * before the comparison.
     */
    public static volatile int noNetworkLimitTime = 0;   //无网达到该秒数后弹出提示

    //每秒检查网络：已登录、前台且无网时计时，超时弹出提示；否则重置并关闭提示
    public static void handleNoNetwork() {
        if (Constants.IS_TD) return;
        if (!SDKConfigPresent.IS_LIMIT_NETWORK) return;
        // Each call schedules another repeating task that shares the same counter, so this should
        // run once; two tasks would count two seconds per second.
        AppExecutors.getInstance().scheduledExecutor().scheduleWithFixedDelay(() -> {
            if (ContextUtil.isDestroy(AwSDK.mApplication)) return;
            if (!Kits.isNetConnected(AwSDK.mApplication) && !Kits.Empty.check(MMKVUtils.getToken()) && AWActivityLifecycleCallbacks.isFront) {
                noNetworkTime += 1;
                // Once the limit is reached, show is posted again every second while offline. Any
                // online, logged-out or background tick resets the counter and posts close.
                if (noNetworkTime >= noNetworkLimitTime) {
                    MainLooper.getInstance().post(() -> {
                        NetworkHintDialog.show();
                    });
                }
            } else {
                noNetworkTime = 0;
                MainLooper.getInstance().post(() -> {
                    NetworkHintDialog.close();
                });
            }
        }, 1, 1, TimeUnit.SECONDS);
    }
}
