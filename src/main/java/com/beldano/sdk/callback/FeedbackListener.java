/*
 * Callback that receives a feedback result as an error string.
 */
package com.beldano.sdk.callback;

public interface FeedbackListener {

    void onResult(String error);
}
