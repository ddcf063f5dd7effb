// Stand-in for com.mobile.auth.gatewayauth.AuthUIControlClickListener (Aliyun one-key phone
// login), written for this build.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
