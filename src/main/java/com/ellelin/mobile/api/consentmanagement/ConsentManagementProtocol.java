/*
 * Contract for consent management. setup and resetConsentState report through ConsentSetupHandler,
 * and the two form methods report through OnConsentFormDismissedCallback. The remaining methods
 * return the current consent state directly.
 */
package com.ellelin.mobile.api.consentmanagement;

/**
 * Consent (CMP) services reached from native code through AndroidConsentManagementProtocol.
 * Handlers and callbacks may be called on a thread other than the caller's.
 */
public interface ConsentManagementProtocol {
    void setup(ConfigType configType, String configValue, int timeoutMs, boolean consentMediation, ConsentSetupHandler handler);

    void resetConsentState(ConsentSetupHandler handler);

    boolean shouldCollectConsent();

    boolean consentRequiredAtLocation();

    boolean isAllVendorsAccepted();

    /**
     * The callback receives the state after the form closes, including how the user closed it.
     */
    void showConsentForm(boolean showRowLayout, OnConsentFormDismissedCallback callback);

    void showSettingsForm(boolean showRowLayout, OnConsentFormDismissedCallback callback);

    void hidePresentedForm();

    boolean getConsentForTemplateId(String templateId);

    String getTcfConsentString();

    String getChoicesFor(String identifier);

    void saveOptOutForCCPA(boolean optOut);

    String getAppliedSettingId();
}
