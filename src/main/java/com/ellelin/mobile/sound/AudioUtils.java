/*
 * Converts between pitch scale factors and semitone offsets, at 12 semitones per doubling.
 */
package com.ellelin.mobile.sound;

public abstract class AudioUtils {

    public static final double LN2 = 0.69314718055994530942;

    public static float pitchScaleToSemitone(float pitchScale) {
        // Example: scale 2 gives 12, and scale 0.5 gives -12.
        return (float)(Math.log(pitchScale) / LN2) * 12;
    }

    public static float pitchSemitoneToScale(float pitchSemitone) {
        return (float)Math.pow(2, pitchSemitone / 12.0);
    }
}
