/*
 * Pair of one received frame's 14-byte header and its body, built by SocketImpl's read loop and
 * passed to the msgId callback or the push handler.
 */
package com.beldano.sdk.bean;

/**
 * 收到的一帧：14 字节报文头和报文体。
 */
public class SocketReadData {
    private final byte[] headerData;
    private final byte[] bodyBytes;

    public SocketReadData(byte[] headerData, byte[] bodyBytes) {
        this.headerData = headerData;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeaderData() {
        return headerData;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
