/*
 * Encodes and decodes a binary socket frame made of a 14-byte big-endian header followed by the
 * body. The header holds a 2-byte cmd, a 4-byte header word, a 4-byte message id and a 4-byte body
 * length. Frame bytes 4 and 5, the low two bytes of the header word, carry an encryption type and
 * a compression flag that decodeBody and encodeBody read through sixteenToTen; flag values 11 or
 * 12 select gzip. The remaining helpers handle byte/int conversion, log formatting and gzip
 * streaming.
 */
package com.beldano.sdk.util;

import com.beldano.sdk.bean.SocketMessageProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SocketUtils {

    public static String protocolByteToLog(byte[] protocolBytes){
        // A frame of exactly 14 bytes logs only its header; a frame shorter than 14 gets an empty
        // header string.
        if (protocolBytes==null||protocolBytes.length==0) return "";
        StringBuilder logString = new StringBuilder(getHeaderString(protocolBytes));
        if (protocolBytes.length>14){
            byte[] body = new byte[protocolBytes.length-14];
            System.arraycopy(protocolBytes, 14, body, 0, body.length);
            // Indexes 4 and 5 are the same bytes that parseMsgProtocol reaches through
            // headerByte[2] and headerByte[3].
            body = decodeBody(body, protocolBytes[4], protocolBytes[5]);
            logString.append("\n").append(new String(body, StandardCharsets.UTF_8));
        }
        return logString.toString();
    }

    public static SocketMessageProtocol parseMsgProtocol(byte[] data) {
        SocketMessageProtocol msgProtocol = new SocketMessageProtocol();
        ByteBuffer protocolBytes = ByteBuffer.wrap(data);
        msgProtocol.setCmd(protocolBytes.getShort());
        msgProtocol.setHeader(protocolBytes.getInt(2));
        msgProtocol.setMsgId(protocolBytes.getInt(6));
        // data must hold at least 14 + bodyLength bytes, or the arraycopy below throws; a length
        // of 0 or less leaves the body unset.
        int bodyLength = protocolBytes.getInt(10);
        msgProtocol.setBodyLength(bodyLength);
        if (bodyLength > 0) {
            byte[] body = new byte[bodyLength];
            System.arraycopy(data, 14, body, 0, body.length);
            byte[] headerByte = intToByteArray(msgProtocol.getHeader());
            body = decodeBody(body, headerByte[2], headerByte[3]);
            msgProtocol.setBody(body);
        }
        msgProtocol.setBodyLength(bodyLength);
        return msgProtocol;
    }

    public static byte[] decodeBody(byte[] body, int encryptTypeInt, int gzipFlag) {
        sixteenToTen(encryptTypeInt);
        // Example: a flag byte 0x11 reads as hex "11" and so as 11, which selects gzip; 0x13 gives
        // 13 and the body is returned unchanged.
        switch (sixteenToTen(gzipFlag)) {
            case 11:
            case 12:
                body = unGZip(body);
                break;
        }
        return body;
    }

    public static byte[] encodeBody(byte[] body, int encryptTypeInt, int gzipFlag) {
        sixteenToTen(encryptTypeInt);
        switch (sixteenToTen(gzipFlag)) {
            case 11:
            case 12:
                body = toGZip(body);
                break;
        }
        return body;
    }

    public static String getHeaderString(byte[] protocolBytes) {
        if (protocolBytes == null || protocolBytes.length < 14) return "";
        Integer[] headerByte = new Integer[14];
        for (int i = 0; i < 14; i++) {
            headerByte[i] = unsignedByteToInt(protocolBytes[i]);
            if (i >= 2 && i <= 5) {
                // Bytes 2 to 5 are logged in their hex-digit reading, so 0x12 appears as 12 rather
                // than 18.
                headerByte[i] = sixteenToTen(headerByte[i]);
            }
        }
        return Arrays.toString(headerByte);
    }

    /**
     * Reads a value's hex digits as a decimal number: 0x12 (18) gives 12. Any hex form containing
     * a letter gives 0, including every negative int, such as a sign-extended byte 0xF0.
     */
    public static int sixteenToTen(int decimalNumber) {
        String hexString = Integer.toHexString(decimalNumber);
        if (Kits.Empty.isDigitsOnly(hexString)) {
            return Integer.parseInt(hexString);
        }
        return 0;
    }

    public static int byteArrayToInt(byte[] bytes) {
        // Reads the first four bytes big-endian; fewer than four bytes throws
        // BufferUnderflowException.
        ByteBuffer buff = ByteBuffer.allocate(bytes.length).put(bytes);
        ((Buffer) buff).flip();
        return buff.getInt();
    }

    public static byte[] intToByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }


    public static int unsignedByteToInt(byte b) {
        // Masks off sign extension, so byte -1 becomes 255.
        return b & 0xFF;
    }


    public static byte[] concatBytes(byte[] byte1, byte[] byte2) {
        // If one side is flagged empty, the other array itself is returned rather than a copy.
        if (Kits.Empty.check(byte1)) return byte2;
        if (Kits.Empty.check(byte2)) return byte1;
        byte[] result = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, result, 0, byte1.length);
        System.arraycopy(byte2, 0, result, byte1.length, byte2.length);
        return result;
    }

    /**
     * Gzip 压缩
     */
    public static byte[] toGZip(byte[] data) {
        // Returns null when compression fails, so callers get null rather than the input.
        byte[] data_null = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            data_null = baos.toByteArray();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data_null;
    }

    /**
     * Gzip 解压
     */
    public static byte[] unGZip(byte[] data) {
        // Returns null if data is not valid gzip, and decodeBody passes that null on as the body.
        byte[] data_null = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bais);
            byte[] buf = new byte[1024];
            int num;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until end of stream, so the output size is not bounded by
            // the input size.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            data_null = baos.toByteArray();
            baos.flush();
            baos.close();
            gzip.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data_null;
    }

}
