package com.ellelin.mobile.sound;

/**
 * Sound interface which allows to get/set pitch value in semitones.<br>
 * One semitone is the interval between two adjacent notes in Western music.<br>
 * Octave corresponds to 12 semitones.
 */
public interface ConfigurableSound {

    /**
     * @return Pitch in semitones relative to the physical sample or the original pitch.
     * @see #setPitchScale(float)
     */
    default float getPitchSemitone() {
        // Derived from getPitchScale, so implementations need only override the scale methods. A
        // scale of 1.0 gives 0 semitones.
        return AudioUtils.pitchScaleToSemitone(getPitchScale());
    }

    /**
     * Pitch scale is calculated as {@code (2.0 ^ (semitone/12))}.
     *
     * @param pitchScale Pitch scale relative to the physical sample or the original pitch.
     *                  Should be greater than zero. A value of 1.0 applies no pitch scaling.
     * @throws IllegalArgumentException If {@code pitchScale} is less or equal to zero.
     * @see #setPitchSemitone(float)
     */
    default void setPitchScale(float pitchScale) {
        // The default only validates and stores nothing, so getPitchScale keeps returning 1 unless
        // both are overridden.
        if (pitchScale <= 0) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * @param pitchSemitone Pitch in semitones relative to the physical sample or the original pitch.
     * @see #setPitchScale(float)
     */
    default void setPitchSemitone(float pitchSemitone) {
        // Any semitone value maps to a positive double, but below about -1788 the float underflows
        // to 0 and setPitchScale throws. For example, -2000 gives 2^-166.7.
        setPitchScale(AudioUtils.pitchSemitoneToScale(pitchSemitone));
    }

    /**
     * @return Pitch scale relative to the physical sample or the original pitch of a new instance.
     * @see #setPitchScale(float)
     */
    default float getPitchScale() {
        return 1f;
    }

    /**
     * @return {@code true} if sound playback is finished (or not started) for non looped playback.
     */
    default boolean isAtEnd() {
        // By default a sound reports neither finished nor playing.
        return false;
    }

    /**
     * @return {@code true} if sound is playing.
     */
    default boolean isPlaying() {
        return false;
    }

    /**
     * Sets callback called every time playback of sound is finished.
     *
     * @param playbackFinishedCallback called every time playback of sound is finished
     */
    default void setPlaybackFinishedCallback(PlaybackFinishedCallback playbackFinishedCallback) {}
}
