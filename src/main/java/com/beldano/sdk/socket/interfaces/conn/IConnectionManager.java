/*
 * Contract for the long-lived connection. It sends raw frames, or messages that wait for a reply.
 * Every sender returns the manager, so calls chain in the order the upCallbackMessage comment
 * needs.
 */
package com.beldano.sdk.socket.interfaces.conn;

import com.beldano.sdk.bean.SocketMessageProtocol;
import com.beldano.sdk.socket.callback.SimpleCallBack;

/**
 * 长连接
 */
public interface IConnectionManager {

    /**
     * 发送一帧完整报文，未连接时丢弃
     */
    IConnectionManager upBytes(byte[] bytes);

    /**
     * 待回包的报文：在同一线程随后调用 onCallBack 时才发送，回调先于发送登记
     */
    IConnectionManager upCallbackMessage(SocketMessageProtocol message);

    IConnectionManager onCallBack(SimpleCallBack callBack);

    /**
     * 断开连接，不再重连
     */
    void disconnect();
}
