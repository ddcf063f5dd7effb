/*
 * Callback that sounds invoke each time a playback finishes.
 */
package com.ellelin.mobile.sound;

public interface PlaybackFinishedCallback {

    void onPlaybackFinished();
}
