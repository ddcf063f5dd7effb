// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

import com.usercentrics.sdk.models.common.UsercentricsVariant;
import com.usercentrics.sdk.v2.settings.data.UsercentricsSettings;

public final class UsercentricsCMPData {
    private final UsercentricsSettings settings;
    private final UsercentricsVariant activeVariant;

    public UsercentricsCMPData(UsercentricsSettings settings, UsercentricsVariant activeVariant) {
        this.settings = settings;
        this.activeVariant = activeVariant;
    }

    public UsercentricsSettings getSettings() {
        return settings;
    }

    public UsercentricsVariant getActiveVariant() {
        return activeVariant;
    }
}
