// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public abstract class UsercentricsLayout {
    private UsercentricsLayout() {}

    /**
     * The stand-in banner is always an AlertDialog; position and margins are not used.
     */
    public static final class Popup extends UsercentricsLayout {
        public Popup(PopupPosition position, Float horizontalMarginInDp, Float verticalMarginInDp) {
        }
    }
}
