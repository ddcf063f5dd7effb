/*
 * One outgoing or cached socket message. The constructors keep the body as raw UTF-8 JSON, and
 * pack() applies the header's compression and encryption bytes only when it builds the frame.
 */
package com.beldano.sdk.bean;

import com.beldano.sdk.util.SocketUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * 一条 socket 报文。帧（大端）：short cmd, int header, int msgId, int bodyLength, body。
 * header 的第 3 字节为加密类型，第 4 字节为压缩标志（0x11/0x12 为 gzip）。
 * body 保存未压缩的内容，pack() 时按 header 压缩；可用 FastJson 存取（待回包的上报缓存在本地）。
 */
public class SocketMessageProtocol {
    public short cmd;
    private int header;
    private int msgId;
    /**
     * Not read by pack(), which writes the length of the encoded data itself.
     */
    private int bodyLength;//报文中（压缩后）的 body 长度
    private byte[] body;

    /**
     * No-argument constructor, so FastJson can rebuild a cached message.
     */
    public SocketMessageProtocol() {
    }

    protected SocketMessageProtocol(int cmd, int header, int msgId, String json) {
        // The cast keeps only the low 16 bits, matching the short cmd field of the frame.
        this.cmd = (short) cmd;
        this.header = header;
        this.msgId = msgId;
        this.body = json == null ? null : json.getBytes(StandardCharsets.UTF_8);
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public int getHeader() {
        return header;
    }

    public void setHeader(int header) {
        this.header = header;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    /**
     * 打包成待发送的帧
     */
    public byte[] pack() {
        byte[] headerBytes = SocketUtils.intToByteArray(header);
        // A null or empty body skips encodeBody and yields a 14-byte frame with length 0.
        byte[] data = body == null || body.length == 0 ? new byte[0]
                : SocketUtils.encodeBody(body, headerBytes[2], headerBytes[3]);
        // 14 = 2 (cmd) + 4 (header) + 4 (msgId) + 4 (length). A 100-byte body encoded to 40 bytes
        // gives a 54-byte frame whose length field is 40.
        return ByteBuffer.allocate(14 + data.length)
                .putShort(cmd)
                .putInt(header)
                .putInt(msgId)
                .putInt(data.length)
                .put(data)
                .array();
    }
}
