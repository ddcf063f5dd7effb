/*
 * Converts using the system display density and rounds half up by adding 0.5 before truncating.
 */
package com.beldano.sdk.util;

import android.content.res.Resources;

/**
 * dp and px conversions by the display density.
 */
public class DensityUtil {

    public static int dip2px(float dpValue) {
        // For example, 16 dp at density 2.75 is 44.0 plus 0.5, which truncates to 44.
        return (int) (dpValue * density() + 0.5f);
    }

    public static int dp2px(float dpValue) {
        return dip2px(dpValue);
    }

    public static int px2dip(float pxValue) {
        return (int) (pxValue / density() + 0.5f);
    }

    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
