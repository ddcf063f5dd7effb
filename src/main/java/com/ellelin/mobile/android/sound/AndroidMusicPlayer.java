/*
 * Plays one music track at a time through a single MediaPlayer that is built on demand and
 * released when playback stops, a non-looped track ends, or the app is suspended. AndroidMusic
 * objects call playMusic and stopMusic, and the music field holds the track that currently owns
 * the player, so a stop from a track that has been replaced does nothing. Starting is
 * asynchronous: start() builds the player, sets playOnPrepared and calls prepareAsync, and
 * onPrepared begins playback. Suspension releases the player and records in playOnResume whether
 * one existed, and onUnpause later rebuilds it. Most methods are synchronized on this instance and
 * catch and ignore MediaPlayer exceptions.
 */
package com.ellelin.mobile.android.sound;

import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.ellelin.mobile.sound.Music;

import java.io.File;

public class AndroidMusicPlayer
        implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener
{
    private final AssetManager assets;
    /**
     * Read by onCompletion and onError to decide whether to restart the track; the MediaPlayer
     * itself never loops.
     */
    private boolean looped;
    private AndroidMusic music;
    private MediaPlayer player;
    /**
     * While true there is no player, and start() and stop() only set or clear playOnResume.
     */
    private boolean suspended = false;
    /**
     * Set by onSuspend when a player existed and by start() while suspended; onUnpause reads it to
     * rebuild playback.
     */
    private boolean playOnResume = false;
    /**
     * True between prepareAsync and onPrepared; stop() and onPause clear it so that a late
     * onPrepared does not start playback.
     */
    private boolean playOnPrepared = false;

    public AndroidMusicPlayer(AssetManager assets) {
        this.assets = assets;
    }

    boolean isPlaying(AndroidMusic music) {
        // Identity comparison with the track that owns the player.
        return this.music == music;
    }

    /**
     * Absolute paths are read from the file system and other paths are opened as asset
     * descriptors; any failure, such as a missing asset, returns the shared STUB_MUSIC rather than
     * throwing.
     */
    public Music loadMusic(String path) {
        try {
            File fileForResolve = new File(path);
            if (fileForResolve.isAbsolute()) {
                return new AndroidMusic.AndroidFileSystemMusic(this, path);
            }
            return new AndroidMusic.AndroidAssetMusic(this, assets.openFd(path));
        } catch (Exception e) {
            return STUB_MUSIC;
        }
    }

    synchronized void playMusic(AndroidMusic music, boolean looped) {
        // Releases the previous track's player so that a new MediaPlayer is built for this one;
        // stop() also clears music, which is why music is assigned after it.
        stop();

        this.looped = looped;
        this.music = music;

        start();

        // If start() only queued preparation, the player already got these volumes in
        // createPlayer; while suspended there is no player and this call does nothing.
        setVolume(music.volumeLeft, music.volumeRight);
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            try {
                player.setVolume(left, right);
            } catch (Exception ignore) {
            }
        }
    }

    synchronized void stopMusic(AndroidMusic music) {
        if (isPlaying(music)) {
            stop();
        }
    }

    /**
     * Resets before releasing, and sets player to null even if either call throws, so afterwards
     * callers always see null.
     */
    private void releasePlayer() {
        if (player != null) {
            try {
                player.reset();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }

    private void createPlayer() {
        try {
            player = new MediaPlayer();
            // Any track that is not an asset track is treated as a file-system track.
            if (music instanceof AndroidMusic.AndroidAssetMusic) {
                AndroidMusic.AndroidAssetMusic android_music = (AndroidMusic.AndroidAssetMusic)music;
                player.setDataSource(
                        android_music.getFileDescriptor().getFileDescriptor(),
                        android_music.getFileDescriptor().getStartOffset(),
                        android_music.getFileDescriptor().getLength()
                );
            }
            else {
                AndroidMusic.AndroidFileSystemMusic android_music = (AndroidMusic.AndroidFileSystemMusic)music;
                player.setDataSource(android_music.getAbsolutePath());
            }
            player.setVolume(music.volumeLeft, music.volumeRight);
            player.setLooping(false);

            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);

            // Below API 26 the older stream type is used; from API 26 on, AudioAttributes mark the
            // output as game music.
            if (Build.VERSION.SDK_INT < 26) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                player.setAudioAttributes(
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_GAME)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build());
            }
        } catch (Exception ignored) {
            // A failed setup step releases the half-built player, leaving player null.
            releasePlayer();
        }
    }

    private synchronized void start() {
        try {
            // While suspended no player may exist, so the request is only remembered for
            // onUnpause.
            if (suspended) {
                playOnResume = true;
            } else if (player == null) {
                createPlayer();

                playOnPrepared = true;
                player.prepareAsync();
            } else {
                // An existing player is reused: rewound to the start and played again.
                player.seekTo(0);
                player.start();
            }
        } catch (Exception ignored) {
        }
    }

    private synchronized void stop() {
        try {
            // Clearing music first makes isPlaying false for every track, even if the rest of
            // stop() throws.
            music = null;

            if (suspended) {
                playOnResume = false;
            } else if (player != null) {
                releasePlayer();
            }

            playOnPrepared = false;
        } catch (Exception ignored) {
        }
    }

    public synchronized void onPause() {
        try {
            // Clearing playOnPrepared keeps a preparation that is still pending from starting
            // playback during the pause.
            playOnPrepared = false;
            playOnResume = false;
            if (player != null) {
                player.pause();
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized void onUnpause() {
        try {
            // A missing player, or one still waiting to prepare, is restarted through start() only
            // when playOnResume is set, which builds a new player from the beginning; a paused
            // existing player continues from its position.
            if (playOnPrepared || player == null) {
                if (playOnResume) {
                    start();
                }
            } else {
                player.start();
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized void onSuspend() {
        try {
            if (!suspended) {
                // The player is released, so on a later onUnpause the track restarts from the
                // beginning rather than from where it was.
                playOnResume = player != null;
                suspended = true;
                releasePlayer();
            }
        } catch (Exception ignored) {
        }
    }

    public synchronized void onResume() {
        try {
            if (suspended) {
                // Only clears the flag; playback comes back on a later onUnpause.
                suspended = false;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public synchronized void onCompletion(MediaPlayer mp) {
        if (!suspended) {
            if (looped) {
                // The player is created with looping disabled, so looping is done here by restarting.
                try {
                    if (player != null) {
                        player.start();
                    } else {
                        start();
                    }
                }
                catch (Exception ignored) {
                }
            } else {
                // A finished non-looped track frees its player, while music keeps pointing at the
                // track.
                releasePlayer();
            }
        }
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        try {
            // The player may have been released or replaced between prepareAsync and this
            // callback.
            if (playOnPrepared && player != null) {
                playOnPrepared = false;

                player.seekTo(0);
                player.start();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // A looped track gets a fresh player and a new start, while a non-looped one keeps its
        // failed player until stopped; returning true marks the error as handled, so MediaPlayer
        // does not go on to call onCompletion.
        if (looped) {
            releasePlayer();
            start();
        }
        return true;
    }

    /**
     * Returned by loadMusic when loading fails; every method does nothing.
     */
    private static final Music STUB_MUSIC = new Music() {
        @Override
        public void play() {
        }

        @Override
        public void playLooped() {
        }

        @Override
        public void stop() {
        }

        @Override
        public void setVolume(float left, float right) {

        }

        @Override
        public void destroy() {
        }
    };
}
