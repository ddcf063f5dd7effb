package com.ellelin.mobile.android.digest;

import com.appmattus.crypto.Algorithm;

/**
 * XXH64 digest impl
 */
final class DigestXXH64 extends BaseDigest {

    /**
     * Create a digest based on XXH64 algorithm.
     */
    @Override
    protected com.appmattus.crypto.Digest<?> createDigestOfAlgorithm() {
        // Seed is fixed at 0; any other seed changes every resulting hash.
        return new Algorithm.XXHash64(0L).createDigest();
    }
}
