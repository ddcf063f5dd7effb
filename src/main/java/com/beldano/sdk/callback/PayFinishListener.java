/*
 * Signals only that the pay flow ended; it carries no outcome.
 */
package com.beldano.sdk.callback;

public interface PayFinishListener {

    /**
     * 支付流程结束（结果另由 PayListener 给出）
     */
    void onFinish();
}
