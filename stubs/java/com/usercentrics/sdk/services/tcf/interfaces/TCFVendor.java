// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.services.tcf.interfaces;

public final class TCFVendor {
    private final Boolean consent;

    public TCFVendor(Boolean consent) {
        this.consent = consent;
    }

    public Boolean getConsent() {
        return consent;
    }
}
