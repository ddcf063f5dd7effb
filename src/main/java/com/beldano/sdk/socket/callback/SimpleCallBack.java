/*
 * Base for handlers that wait for one reply. The id fixed at construction is the key a reply is
 * matched on, and each subclass supplies onResponse.
 */
package com.beldano.sdk.socket.callback;

import com.beldano.sdk.bean.SocketReadData;

/**
 * 回包回调：回包报文头中的 msgId 等于 callbackId 时在主线程调用 onResponse
 */
public abstract class SimpleCallBack {

    private final int callbackId;

    public SimpleCallBack(int callbackId) {
        this.callbackId = callbackId;
    }

    public int getCallbackId() {
        return callbackId;
    }

    public abstract void onResponse(SocketReadData data);
}
