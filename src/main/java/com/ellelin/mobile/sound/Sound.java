package com.ellelin.mobile.sound;

/**
 * Sound interface wraps the audio.<br>
 */
public interface Sound extends ConfigurableSound {

    /** Used in {@link #repeat} method. */
    int REPEAT_INFINITE = -1;

    /** Used in {@link #repeat} method. */
    int REPEAT_NEVER = 0;

    /** Released the resources held by this object. */
    void destroy();

    /**
     * Plays this sound.
     *
     * @return the playing sound instance.
     *
     * @see PlayingSound#setPriority
     */
    PlayingSound play();

    /**
     * Plays this sound with specified pitch and volume.
     *
     * @param pitchSemitone Pitch in semitones relative to the physical sample or the original pitch.
     * @param gain Volume gain which is a factor for the volume.
     * @return the playing sound instance.
     *
     * @see #play
     * @see PlayingSound#setPriority
     */
    PlayingSound play(float pitchSemitone, float gain);

    /**
     * Plays this sound repeatedly.
     *
     * @param times number of repetitions, see {@link #REPEAT_INFINITE} and {@link #REPEAT_NEVER}.
     *
     * @return the playing sound instance.
     *
     * @see PlayingSound#setPriority
     */
    PlayingSound repeat(int times);

    /**
     * Plays this sound repeatedly with pitch and gain variance.
     *
     * @param times number of repetitions, see {@link #REPEAT_INFINITE} and {@link #REPEAT_NEVER}.
     * @param pitchSemitoneVariance variance (+/-) in offset from original or set pitch.
     * @param gainVariance variance (+/-) in offset from original or set loudness.
     *
     * @return the playing sound instance.
     *
     * @see #play
     * @see PlayingSound#setPriority
     * @see Sound#setPitchSemitone(float)
     */
    PlayingSound repeat(int times, float pitchSemitoneVariance, float gainVariance);
}
