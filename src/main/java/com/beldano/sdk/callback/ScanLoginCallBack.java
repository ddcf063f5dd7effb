/*
 * Callback run when a scan login succeeds; it carries no data.
 */
package com.beldano.sdk.callback;

public interface ScanLoginCallBack {

    void onSuccess();
}
