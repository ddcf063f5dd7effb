/*
 * Routes double arithmetic through BigDecimal to avoid binary rounding errors.
 */
package com.beldano.sdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on doubles (amounts, sizes).
 */
public class BigDecimalUtil {

    public static double mul(double v1, double v2) {
        // valueOf goes through the double's shortest decimal string, so mul(0.1, 3) gives 0.3
        // rather than 0.30000000000000004.
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double subDouble(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    // Division rounded half-up to scale decimal places.
    public static double div(double v1, double v2, int scale) {
        // A zero divisor throws ArithmeticException. For example, div(10, 3, 2) gives 3.33.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
