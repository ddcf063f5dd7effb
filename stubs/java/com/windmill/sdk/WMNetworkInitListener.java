// Stand-in for com.windmill.sdk.WMNetworkInitListener (Sigmob / ToBid ad SDK), written for this
// build.
package com.windmill.sdk;

public interface WMNetworkInitListener {
    void onNetworkInitBefore(int platform, Object networkInstance);

    void onNetworkInitSuccess(int platform);

    void onNetworkInitFailed(int platform, int errorCode, String errorMsg);
}
