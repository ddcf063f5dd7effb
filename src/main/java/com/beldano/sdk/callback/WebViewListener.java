/*
 * Web page load lifecycle: start, success with its URL, or failure.
 */
package com.beldano.sdk.callback;

public interface WebViewListener {

    void onStart();

    void onSuccess(String url);

    void onFail();
}
