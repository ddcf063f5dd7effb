package com.ellelin.mobile.android.digest;

import com.appmattus.crypto.Algorithm;

/**
 * XXH3_128 digest impl
 */
final class DigestXXH3128 extends BaseDigest {

    /**
     * Create a digest based on XXH3_128 algorithm.
     */
    @Override
    protected com.appmattus.crypto.Digest<?> createDigestOfAlgorithm() {
        return new Algorithm.XXH3_128().createDigest();
    }

    /**
     * Fixed at 16 bytes, the 128-bit output size; this is also how many bytes digest() writes.
     */
    @Override
    public int getDigestLength() {
        return 16;
    }
}
