// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.models.settings;

public enum UsercentricsConsentType {
    EXPLICIT,
    IMPLICIT
}
