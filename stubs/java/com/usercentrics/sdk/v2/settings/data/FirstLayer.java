// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.v2.settings.data;

public final class FirstLayer {
    private final Boolean hideButtonDeny;
    private final SecondLayerTrigger secondLayerTrigger;

    public FirstLayer(Boolean hideButtonDeny, SecondLayerTrigger secondLayerTrigger) {
        this.hideButtonDeny = hideButtonDeny;
        this.secondLayerTrigger = secondLayerTrigger;
    }

    public Boolean getHideButtonDeny() {
        return hideButtonDeny;
    }

    public SecondLayerTrigger getSecondLayerTrigger() {
        return secondLayerTrigger;
    }
}
