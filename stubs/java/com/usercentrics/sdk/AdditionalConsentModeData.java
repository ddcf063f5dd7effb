// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import java.util.List;

public final class AdditionalConsentModeData {
    private final List<AdTechProvider> adTechProviders;

    public AdditionalConsentModeData(List<AdTechProvider> adTechProviders) {
        this.adTechProviders = adTechProviders;
    }

    public List<AdTechProvider> getAdTechProviders() {
        return adTechProviders;
    }
}
