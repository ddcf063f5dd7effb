/*
 * Order status query callback; status is one of three ints.
 */
package com.beldano.sdk.callback;

public interface GameIndentListener {

    /**
     * 0 查询失败，1 已支付，2 未支付
     */
    void onResult(int status);
}
