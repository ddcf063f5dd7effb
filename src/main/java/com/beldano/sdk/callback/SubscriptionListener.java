/*
 * Outcomes of ending a subscription: success or failure, without details.
 */
package com.beldano.sdk.callback;

public interface SubscriptionListener {

    /**
     * 解除订阅成功
     */
    void onTerminationSuccess();

    /**
     * 解除订阅失败
     */
    void onTerminationFail();
}
