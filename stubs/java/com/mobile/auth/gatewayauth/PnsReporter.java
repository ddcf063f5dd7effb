// Stand-in for com.mobile.auth.gatewayauth.PnsReporter (Aliyun one-key phone login), written for
// this build.
package com.mobile.auth.gatewayauth;

public class PnsReporter {

    public void setLoggerEnable(boolean enable) {
    }
}
