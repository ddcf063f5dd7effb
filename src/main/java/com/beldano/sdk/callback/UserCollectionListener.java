/*
 * Callback for a user collection result: success with no data, or failure with a message.
 */
package com.beldano.sdk.callback;

public interface UserCollectionListener {
    void onSuccess();

    void onFail(String e);
}
