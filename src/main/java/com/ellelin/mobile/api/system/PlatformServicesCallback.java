/*
 * Reports that a platform services task finished, with one boolean result.
 */
package com.ellelin.mobile.api.system;

public interface PlatformServicesCallback {
    void onFinished(boolean result);
}
