package com.ellelin.mobile.sound;

/**
 * Music interface is used for playing back music.<br>
 *
 * <pre><code>
 * music.playLooped();
 * ... custom game logic ...
 * music.stop();
 * music.destroy();
 * </code></pre>
 */
public interface Music extends ConfigurableSound {

    /** Starts playback once. */
    void play();

    /** Starts playback of music in loop. */
    void playLooped();

    /** Stops playback, if playing.*/
    void stop();

    /** Releases the resources held by this object. */
    void destroy();

    /**
     * Sets volume for left and right channels.
     * @param left left channel volume.
     * @param right right channel volume.
     */
    void setVolume(float left, float right);
}
