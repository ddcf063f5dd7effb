/*
 * Music handles for Android that keep their own left and right volume and pass play, loop, stop
 * and volume changes to a shared AndroidMusicPlayer. One subclass is backed by a file path and the
 * other by an asset descriptor.
 */
package com.ellelin.mobile.android.sound;

import android.content.res.AssetFileDescriptor;

import com.ellelin.mobile.sound.Music;

abstract class AndroidMusic implements Music {

    protected float volumeRight = 1.0f;
    protected float volumeLeft = 1.0f;
    protected final AndroidMusicPlayer androidMusicPlayer;

    /**
     * Private, so only the nested subclasses below can extend this class.
     */
    private AndroidMusic(AndroidMusicPlayer androidMusicPlayer) {
        this.androidMusicPlayer = androidMusicPlayer;
    }

    @Override
    public void play() {
        androidMusicPlayer.playMusic(this, false);
    }

    @Override
    public void playLooped() {
        androidMusicPlayer.playMusic(this, true);
    }

    @Override
    public void stop() {
        androidMusicPlayer.stopMusic(this);
    }

    @Override
    public void setVolume(float volumeLeft, float volumeRight) {
        this.volumeLeft = volumeLeft;
        this.volumeRight = volumeRight;
        // The player's setVolume takes no music argument, so it is only called when this music is
        // the one playing; otherwise the values are just kept in the fields.
        if (androidMusicPlayer.isPlaying(this)) {
            androidMusicPlayer.setVolume(volumeLeft, volumeRight);
        }
    }

    static class AndroidFileSystemMusic extends AndroidMusic {

        private final String absolutePath;

        public AndroidFileSystemMusic(AndroidMusicPlayer androidMusicPlayer, String absolutePath) {
            super(androidMusicPlayer);
            this.absolutePath = absolutePath;
        }

        public String getAbsolutePath() {
            return absolutePath;
        }

        @Override
        public void destroy() {
            // Do nothing
        }
    }

    static class AndroidAssetMusic extends AndroidMusic {

        private final AssetFileDescriptor fileDescriptor;

        public AndroidAssetMusic(AndroidMusicPlayer androidMusicPlayer, AssetFileDescriptor assetFileDescriptor) {
            super(androidMusicPlayer);
            this.fileDescriptor = assetFileDescriptor;
        }

        public AssetFileDescriptor getFileDescriptor() {
            return fileDescriptor;
        }

        @Override
        public void destroy() {
            // Closing the asset descriptor releases it, and any failure is swallowed so destroy
            // never throws. The file-system variant holds only a path and has nothing to release.
            try {
                fileDescriptor.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
