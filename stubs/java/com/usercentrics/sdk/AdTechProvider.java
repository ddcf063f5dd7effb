// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public final class AdTechProvider {
    private final boolean consent;

    public AdTechProvider(boolean consent) {
        this.consent = consent;
    }

    public boolean getConsent() {
        return consent;
    }
}
