// Stand-in for com.mobile.auth.gatewayauth.TokenResultListener (Aliyun one-key phone login),
// written for this build.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
