// Stand-in for com.bytedance.ads.convert.callback.BDConvertLifecycleCallback (Ocean Engine /
// toutiao conversion SDK), written for this build.
package com.bytedance.ads.convert.callback;

public interface BDConvertLifecycleCallback {
    void onInitSuccess();

    void onInitFailure(int code, Throwable throwable);

    void onOtherError(int code, Throwable throwable);

    void onEventSendFailure(String event, int code, String reqId, Throwable throwable);

    void onEventSendSuccess(String event, String reqId);
}
