// Stand-in for com.mobile.auth.gatewayauth.PreLoginResultListener (Aliyun one-key phone login),
// written for this build.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
