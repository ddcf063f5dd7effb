// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.models.common;

public enum UsercentricsVariant {
    DEFAULT,
    CCPA,
    TCF
}
