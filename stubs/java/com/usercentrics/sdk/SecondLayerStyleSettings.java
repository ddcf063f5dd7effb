// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public final class SecondLayerStyleSettings {
    private final ButtonLayout buttonLayout;

    /**
     * showCloseButton is ignored; the SDK's second layer honours it.
     */
    public SecondLayerStyleSettings(ButtonLayout buttonLayout, Boolean showCloseButton) {
        this.buttonLayout = buttonLayout;
    }

    ButtonLayout getButtonLayout() {
        return buttonLayout;
    }
}
