/*
 * Digest algorithms a download can be checked with: three xxHash variants and MD5.
 */
package com.ellelin.mobile.api.network;

/**
 * Read from native code by ordinal: keep the order.
 */
public enum HashType {
    XXH64,
    XXH3_64,
    XXH3_128,
    MD5
}
