/*
 * Two values only: PORTRAIT is ordinal 0, LANDSCAPE is 1.
 */
package com.ellelin.mobile.api.device;

// Read and written by ordinal (readOrientation/writeOrientation), so the order is part of the wire format.
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
