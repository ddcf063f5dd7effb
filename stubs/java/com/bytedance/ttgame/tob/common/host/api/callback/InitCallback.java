// Stand-in for com.bytedance.ttgame.tob.common.host.api.callback.InitCallback (Douyin game SDK),
// written for this build.
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage);
}
