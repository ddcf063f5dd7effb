// Stand-in for com.sina.weibo.sdk.auth.AuthInfo (Weibo SDK), written for this build.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
