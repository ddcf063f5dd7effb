package com.ellelin.mobile.android.digest;

import com.appmattus.crypto.Algorithm;

/**
 * XXH3_64 digest impl
 */
final class DigestXXH364 extends BaseDigest {

    /**
     * Create a digest based on XXH3_64 algorithm.
     */
    @Override
    protected com.appmattus.crypto.Digest<?> createDigestOfAlgorithm() {
        // Built with no seed argument, unlike the XXH64 variant.
        return new Algorithm.XXH3_64().createDigest();
    }
}
