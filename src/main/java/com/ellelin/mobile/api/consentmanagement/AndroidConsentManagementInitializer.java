/*
 * Registers a supplier with AndroidConsentManagementProtocol that returns the single
 * AndroidConsentManagementApi built from the given activity.
 */
package com.ellelin.mobile.api.consentmanagement;

import com.ellelin.mobile.android.BaseActivity;

public final class AndroidConsentManagementInitializer {
    private AndroidConsentManagementInitializer() {}

    /**
     * One AndroidConsentManagementApi for every link(): it caches the consent state and the banner
     * shown.
     */
    public static void init(final BaseActivity baseActivity) {
        // Built once, outside the supplier, so each get() returns this same instance instead of
        // creating a new one and losing its cached state.
        final AndroidConsentManagementApi consentManagementApi = new AndroidConsentManagementApi(baseActivity);
        AndroidConsentManagementProtocol.initialize(new AndroidConsentManagementProtocol.Supplier() {
            @Override
            public ConsentManagementProtocol get() {
                return consentManagementApi;
            }
        });
    }
}
