// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import java.util.List;

public final class UsercentricsConsentUserResponse {
    private final List<UsercentricsServiceConsent> consents;
    private final UsercentricsUserInteraction userInteraction;

    public UsercentricsConsentUserResponse(List<UsercentricsServiceConsent> consents,
                                           UsercentricsUserInteraction userInteraction) {
        this.consents = consents;
        this.userInteraction = userInteraction;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }

    public UsercentricsUserInteraction getUserInteraction() {
        return userInteraction;
    }
}
