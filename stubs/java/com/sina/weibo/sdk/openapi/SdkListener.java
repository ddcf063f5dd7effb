// Stand-in for com.sina.weibo.sdk.openapi.SdkListener (Weibo SDK), written for this build.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
