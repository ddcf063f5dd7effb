/*
 * Supplies MD5 as the engine that BaseDigest's constructor requests and then uses for every reset,
 * append and digest.
 */
package com.ellelin.mobile.android.digest;

import com.appmattus.crypto.Algorithm;

/**
 * MD5 digest impl
 */
public class DigestMD5 extends BaseDigest {

    /**
     * Create MD5 digest
     */
    @Override
    protected com.appmattus.crypto.Digest<?> createDigestOfAlgorithm() {
        return Algorithm.MD5.INSTANCE.createDigest();
    }
}
