/*
 * Result of saving game user data, with a message either way.
 */
package com.beldano.sdk.callback;

public interface SaveUserGameDataCallback {

    void onSuccess(String message);

    void onFailed(String message);
}
