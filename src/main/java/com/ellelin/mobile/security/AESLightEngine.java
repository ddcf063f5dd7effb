/*
 * Wraps a JCE AES cipher that handles one 16-byte block per call. init sets the key and the
 * direction, then each processBlock transforms exactly one block. init must be called first, and
 * calling it again replaces the cipher.
 */
package com.ellelin.mobile.security;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES on single 16-byte blocks (ECB, no padding).
 */
class AESLightEngine {

    private static final int BLOCK_SIZE = 16;

    private Cipher cipher;

    void init(boolean forEncryption, byte[] key) {
        try {
            cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // The key length selects AES-128, -192 or -256; any other length fails here and
            // surfaces as IllegalStateException.
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * in and out may be the same array.
     */
    int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        try {
            // doFinal resets the cipher after each block, so calls do not depend on each other.
            // The input needs 16 bytes from inOff and the output 16 free bytes at outOff; the
            // return value is the number of bytes written, 16.
            return cipher.doFinal(in, inOff, BLOCK_SIZE, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
