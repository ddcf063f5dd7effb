// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.v2.settings.data;

public enum SecondLayerTrigger {
    BUTTON,
    LINK
}
