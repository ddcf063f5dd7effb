/*
 * Called when automatic login with a stored token fails.
 */
package com.beldano.sdk.callback;

public interface RefreshTokenFailListener {

    /**
     * token 自动登录失败
     */
    void onFail();
}
