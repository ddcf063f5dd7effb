// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.v2.settings.data;

public final class SecondLayer {
    private final Boolean hideButtonDeny;

    public SecondLayer(Boolean hideButtonDeny) {
        this.hideButtonDeny = hideButtonDeny;
    }

    public Boolean getHideButtonDeny() {
        return hideButtonDeny;
    }
}
