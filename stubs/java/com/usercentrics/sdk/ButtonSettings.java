// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

/**
 * Only the type is used; the style values are accepted and ignored.
 */
public final class ButtonSettings {
    private final ButtonType type;

    public ButtonSettings(ButtonType type, Boolean isAllCaps, Object font, Float textSizeInSp,
                          Integer cornerRadius, Integer textColor, Integer backgroundColor) {
        this.type = type;
    }

    ButtonType getType() {
        return type;
    }
}
