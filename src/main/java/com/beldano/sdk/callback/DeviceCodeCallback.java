/*
 * Single callback delivering the device identifier string once it is obtained.
 */
package com.beldano.sdk.callback;

public interface DeviceCodeCallback {

    /**
     * 取到设备码（OAID）
     */
    void onResult(String oaid);
}
