/*
 * Callback that receives a DisplayMetricsData object when display metrics change.
 */
package com.ellelin.mobile.api.device;

public interface DisplayMetricsChangedListener {
    void onDisplayMetricsChanged(DisplayMetricsData data);
}
