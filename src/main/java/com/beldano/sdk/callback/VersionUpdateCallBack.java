/*
 * Single callback returning version info as a JSON string.
 */
package com.beldano.sdk.callback;

public interface VersionUpdateCallBack {

    /**
     * 版本信息（JSON）
     */
    void onCallBack(String json);
}
