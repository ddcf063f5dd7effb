// Stand-in for com.mobile.auth.gatewayauth.AuthRegisterViewConfig (Aliyun one-key phone login),
// written for this build. Holds nothing: the auth page is never shown.
package com.mobile.auth.gatewayauth;

import android.view.View;

public class AuthRegisterViewConfig {

    public static class Builder {

        public Builder setView(View view) {
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig();
        }
    }
}
