// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public final class GeolocationRuleset {
    private final String activeSettingsId;
    private final boolean bannerRequiredAtLocation;

    public GeolocationRuleset(String activeSettingsId, boolean bannerRequiredAtLocation) {
        this.activeSettingsId = activeSettingsId;
        this.bannerRequiredAtLocation = bannerRequiredAtLocation;
    }

    public String getActiveSettingsId() {
        return activeSettingsId;
    }

    public boolean getBannerRequiredAtLocation() {
        return bannerRequiredAtLocation;
    }
}
