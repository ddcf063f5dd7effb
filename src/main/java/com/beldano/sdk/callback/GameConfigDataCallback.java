/*
 * Success-only callback returning the game config data as a string.
 */
package com.beldano.sdk.callback;

public interface GameConfigDataCallback {

    void onSuccessResult(String data);
}
