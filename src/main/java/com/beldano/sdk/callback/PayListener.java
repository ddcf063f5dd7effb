/*
 * Payment outcomes keyed by the game's order id; cancel carries only that id.
 */
package com.beldano.sdk.callback;

public interface PayListener {

    void onSuccess(String cp_order_id, String sdk_order_id, String payType);

    void onFail(String cp_order_id, String sdk_order_id, String payType, String error);

    void onCancel(String cp_order_id);
}
