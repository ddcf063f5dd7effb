/*
 * Share API callback reporting a single int result code.
 */
package com.beldano.sdk.callback;

public interface ShareAPIListener {

    /**
     * 0 失败，1 成功
     */
    void onResult(int result);
}
