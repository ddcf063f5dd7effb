// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk.v2.settings.data;

public final class TCF2Settings {
    private final Boolean firstLayerHideButtonDeny;
    private final boolean firstLayerHideToggles;
    private final Boolean hideButtonManageSettings;
    private final boolean secondLayerHideButtonDeny;
    private final boolean secondLayerHideToggles;

    public TCF2Settings(Boolean firstLayerHideButtonDeny, boolean firstLayerHideToggles,
                        Boolean hideButtonManageSettings, boolean secondLayerHideButtonDeny,
                        boolean secondLayerHideToggles) {
        this.firstLayerHideButtonDeny = firstLayerHideButtonDeny;
        this.firstLayerHideToggles = firstLayerHideToggles;
        this.hideButtonManageSettings = hideButtonManageSettings;
        this.secondLayerHideButtonDeny = secondLayerHideButtonDeny;
        this.secondLayerHideToggles = secondLayerHideToggles;
    }

    public Boolean getFirstLayerHideButtonDeny() {
        return firstLayerHideButtonDeny;
    }

    public boolean getFirstLayerHideToggles() {
        return firstLayerHideToggles;
    }

    public Boolean getHideButtonManageSettings() {
        return hideButtonManageSettings;
    }

    public boolean getSecondLayerHideButtonDeny() {
        return secondLayerHideButtonDeny;
    }

    public boolean getSecondLayerHideToggles() {
        return secondLayerHideToggles;
    }
}
