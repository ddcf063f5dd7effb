/*
 * Called when a consent or settings form closes, with the updated state.
 */
package com.ellelin.mobile.api.consentmanagement;

public interface OnConsentFormDismissedCallback {
    void onConsentFormDismissed(boolean shouldCollectConsent, String appliedSettingId, UserInteraction interaction);
}
