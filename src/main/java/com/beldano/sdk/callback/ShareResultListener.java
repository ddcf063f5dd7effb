/*
 * Share outcome reported as a single int result.
 */
package com.beldano.sdk.callback;

public interface ShareResultListener {

    void onResult(int result);
}
