/*
 * Success-only callback for a game prop exchange, with the reply as a string.
 */
package com.beldano.sdk.callback;

public interface ExchangeGamePropCallback {

    void onSuccessResult(String data);
}
