// Stand-in for the Usercentrics consent SDK (com.usercentrics.sdk), written for this build.
package com.usercentrics.sdk;

public enum PopupPosition {
    /**
     * Only CENTER here; the SDK also offers TOP and BOTTOM.
     */
    CENTER
}
