/*
 * Callback reporting whether media volume is on after a change.
 */
package com.ellelin.mobile.api.device;

public interface MediaVolumeStateListener {
    void onMediaVolumeStateChanged(boolean isMediaVolumeOn);
}
