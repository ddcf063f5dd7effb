// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

/**
 * Only the button layout is used; the other style values are accepted and ignored.
 */
public final class FirstLayerStyleSettings {
    private final ButtonLayout buttonLayout;

    public FirstLayerStyleSettings(UsercentricsLayout layout, Object headerImage, Object title, Object message,
                                   ButtonLayout buttonLayout, Integer backgroundColor, Integer cornerRadius,
                                   Integer overlayColor) {
        this.buttonLayout = buttonLayout;
    }

    ButtonLayout getButtonLayout() {
        return buttonLayout;
    }
}
