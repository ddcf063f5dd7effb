/*
 * Maps each supported HashType constant to a new digest object, so every call returns a fresh
 * instance with its own hashing state; constants without a case fall through to the exception, and
 * a null algorithm fails in the switch itself with a NullPointerException.
 */
package com.ellelin.mobile.android.digest;

import com.ellelin.mobile.api.network.HashType;
import com.ellelin.mobile.digest.Digest;

/**
 * Digest factory class.
 * Create digest of algorithm, according to selected HashType.
 */
public final class DigestFactory {

    public static Digest createDigest(HashType algorithm) throws IllegalArgumentException {
        switch (algorithm) {
            case XXH64:
                return new DigestXXH64();
            case XXH3_64:
                return new DigestXXH364();
            case XXH3_128:
                return new DigestXXH3128();
            case MD5:
                return new DigestMD5();
        }
        throw new IllegalArgumentException("Unsupported hashing algorithm: " + algorithm);
    }
}
