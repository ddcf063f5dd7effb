/*
 * Success-only callback returning the cloud save data string.
 */
package com.beldano.sdk.callback;

public interface GameUserDataCallback {

    /**
     * 云存档数据，没有时为空串
     */
    void onSuccessResult(String data);
}
