/*
 * Hex encoding helper for digests; its only state is the constant lookup table.
 */
package com.ellelin.mobile.digest;

public final class DigestUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtils() {
    }

    /**
     * Lower-case hex, two characters per byte.
     */
    public static String encodeHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask after the shift removes sign extension. Byte 0xAB is -85; >> 4 gives -6,
            // and & 0xf gives 0xa, so the output is "ab". An empty array gives an empty string.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }
}
