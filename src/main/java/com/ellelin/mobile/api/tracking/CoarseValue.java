/*
 * Three coarse levels: LOW is 0, MEDIUM 1 and HIGH 2.
 */
package com.ellelin.mobile.api.tracking;

// Coarse conversion value; read from native code by ordinal (readCoarseValue).
public enum CoarseValue {
    LOW,
    MEDIUM,
    HIGH
}
