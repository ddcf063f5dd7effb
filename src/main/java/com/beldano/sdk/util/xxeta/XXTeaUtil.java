package com.beldano.sdk.util.xxeta;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA (corrected block TEA) decryption of the server's encrypted keys and secrets.
 * Data: bytes packed little-endian into 32-bit words, the last word holding the plain length.
 * Key: the UTF-8 bytes of the key string, cut or zero-padded to 16 bytes.
 */
public class XXTeaUtil {

    private static final int DELTA = 0x9E3779B9;

    // Base64 text -> XXTEA-decrypted UTF-8 text; null when the data or key does not fit.
    public static String decryptBase64StringToString(String base64Data, String key) {
        if (base64Data == null || key == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            byte[] plain = decrypt(data, key.getBytes(StandardCharsets.UTF_8));
            return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] decrypt(byte[] data, byte[] key) {
        if (data.length == 0) {
            return data;
        }
        int[] v = toIntArray(data);
        int[] k = toIntArray(fixKey(key));
        int n = v.length - 1;
        if (n >= 1) {
            int p, e, y = v[0], z;
            int q = 6 + 52 / (n + 1);
            int sum = q * DELTA;
            while (sum != 0) {
                e = sum >>> 2 & 3;
                for (p = n; p > 0; p--) {
                    z = v[p - 1];
                    y = v[p] -= mx(sum, y, z, p, e, k);
                }
                z = v[n];
                y = v[0] -= mx(sum, y, z, 0, e, k);
                sum -= DELTA;
            }
        }
        return toByteArray(v);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] fixKey(byte[] key) {
        if (key.length == 16) {
            return key;
        }
        byte[] fixed = new byte[16];
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    // Unpacks the words; the last word is the plain length, which must fit the words before it.
    private static byte[] toByteArray(int[] data) {
        int n = (data.length - 1) << 2;
        int m = data[data.length - 1];
        if (m < n - 3 || m > n) {
            return null;
        }
        byte[] result = new byte[m];
        for (int i = 0; i < m; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
