/*
 * A single failure kind, ordinal 0.
 */
package com.ellelin.mobile.api.tracking;

// Written by ordinal; the Android implementation never reports a conversion failure.
public enum UpdateConversionErrorTypes {
    UNKNOWN
}
