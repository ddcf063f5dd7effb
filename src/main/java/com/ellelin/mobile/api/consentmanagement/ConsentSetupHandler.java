/*
 * Result callback for setup and resetConsentState in ConsentManagementProtocol.
 */
package com.ellelin.mobile.api.consentmanagement;

public interface ConsentSetupHandler {
    void onSuccess(boolean shouldCollectConsent, boolean consentRequiredAtLocation, String appliedSettingId);

    void onFailure(ConsentError error, String description);
}
