/*
 * Invoked once the tracking consent dialog flow has completed.
 */
package com.ellelin.mobile.api.tracking;

public interface ConsentDialogCompletionHandler {
    void handleTrackingConsentDialog();
}
