// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

/**
 * Only disableSystemBackButton is used; the other style values are accepted and ignored.
 */
public final class GeneralStyleSettings {
    private final Boolean disableSystemBackButton;

    public GeneralStyleSettings(Integer textColor, Integer layerBackgroundColor, Integer layerBackgroundSecondaryColor,
                                Integer linkColor, Integer tabColor, Integer bordersColor, Object toggleStyleSettings,
                                Object font, Object logo, Object links, Boolean disableSystemBackButton,
                                Integer statusBarColor, Boolean windowFullscreen) {
        this.disableSystemBackButton = disableSystemBackButton;
    }

    boolean isSystemBackButtonDisabled() {
        return Boolean.TRUE.equals(disableSystemBackButton);
    }
}
