/*
 * Plays the same feedback through VibrationEffect objects, which also carry a strength from 1 to
 * 255, or -1 for the device default. The direct feedback methods reuse effects built once in
 * fields. The factory methods build a new VibrationEffect when each effect object is constructed,
 * and BaseVibrationEffect plays that effect later and logs any failure.
 */
package com.ellelin.mobile.api.taptic;

import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

class AndroidModernTapticApi extends BaseAndroidTapticApi {
    public AndroidModernTapticApi(Vibrator vibrator) {
        super(vibrator);
    }

    /**
     * The one-shot arguments are the duration in milliseconds and the amplitude. For example,
     * heavy is 60 ms at the full strength of 255.
     */
    private final VibrationEffect selectionEffect = VibrationEffect.createOneShot(20, 120);
    private final VibrationEffect lightEffect = VibrationEffect.createOneShot(10, 85);
    private final VibrationEffect mediumEffect = VibrationEffect.createOneShot(30, 170);
    private final VibrationEffect heavyEffect = VibrationEffect.createOneShot(60, 255);
    /**
     * This form takes a pattern without amplitudes, so each on segment plays at the default
     * strength. The trailing -1 means the pattern plays once.
     */
    private final VibrationEffect successEffect = VibrationEffect.createWaveform(new long[] {0, 10, 4, 6}, -1);
    private final VibrationEffect warningEffect = VibrationEffect.createWaveform(new long[] {0, 20, 8, 12}, -1);
    private final VibrationEffect errorEffect = VibrationEffect.createWaveform(new long[] {0, 20, 2, 5, 15, 18}, -1);

    @Override
    public void selection() {
        vibrator.vibrate(selectionEffect);
    }

    @Override
    public void light() {
        vibrator.vibrate(lightEffect);
    }

    @Override
    public void medium() {
        vibrator.vibrate(mediumEffect);
    }

    @Override
    public void heavy() {
        vibrator.vibrate(heavyEffect);
    }

    @Override
    public void success() {
        vibrator.vibrate(successEffect);
    }

    @Override
    public void warning() {
        vibrator.vibrate(warningEffect);
    }

    @Override
    public void error() {
        vibrator.vibrate(errorEffect);
    }

    @Override
    protected VibrationEffectProtocol createPredefined(PredefinedVibrationEffect effect) {
        switch (effect) {
            case RIGID: {
                return new OneShotVibrationEffect(40, 255);
            }
            case SOFT: {
                return new OneShotVibrationEffect(15, 90);
            }
            case LIGHT: {
                return new OneShotVibrationEffect(10, 50);
            }
            case MEDIUM: {
                return new OneShotVibrationEffect(25, 150);
            }
            case HEAVY: {
                return new OneShotVibrationEffect(60, 255);
            }
            case SUCCESS: {
                // Timings pair with amplitudes index by index: 0 ms at strength 0, then 30 ms at
                // 180.
                return new WaveformVibrationEffect(new long[]{0, 30}, new int[]{0, 180});
            }
            case WARNING: {
                // WARNING uses the pattern-only constructor, so it plays at the default strength.
                return new WaveformVibrationEffect(new long[]{0, 20, 8, 12});
            }
            case ERROR: {
                // This plays 10 ms at full strength, 10 ms off, then 30 ms at full strength.
                return new WaveformVibrationEffect(new long[]{0, 10, 10, 30}, new int[]{0, 255, 0, 255});
            }
            case TICK: {
                return new OneShotVibrationEffect(5, 30);
            }
            default: {
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    protected VibrationEffectProtocol createOneShot(long duration, int amplitude) {
        // The amplitude passes through unchanged. The decoder's -1 equals
        // VibrationEffect.DEFAULT_AMPLITUDE. The effect is built here rather than in play(), so a
        // value that createOneShot rejects, such as 0, throws to the linking caller instead of
        // being logged.
        return new OneShotVibrationEffect(duration, amplitude);
    }

    @Override
    protected VibrationEffectProtocol createWaveform(long[] timings, int[] amplitudes) {
        // The decoder sizes both arrays to count * 2, which meets createWaveform's equal-length
        // rule. Its even slots keep amplitude 0, so those segments are silent.
        return new WaveformVibrationEffect(timings, amplitudes);
    }

    /**
     * Holds an effect that was built when the object was constructed. play() can be called any
     * number of times and replays that same effect.
     */
    private class BaseVibrationEffect implements VibrationEffectProtocol {
        private final VibrationEffect effect;

        public BaseVibrationEffect(VibrationEffect effect) {
            this.effect = effect;
        }

        @Override
        public void play() {
            try {
                vibrator.vibrate(effect);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "failed to play " + this, e);
            }
        }
    }

    private class OneShotVibrationEffect extends BaseVibrationEffect {
        public OneShotVibrationEffect(long milliseconds, int amplitude) {
            super(VibrationEffect.createOneShot(milliseconds, amplitude));
        }
    }

    private class WaveformVibrationEffect extends BaseVibrationEffect {
        public WaveformVibrationEffect(long[] timings, int[] amplitudes) {
            super(VibrationEffect.createWaveform(timings, amplitudes, -1));
        }

        public WaveformVibrationEffect(long[] pattern) {
            super(VibrationEffect.createWaveform(pattern, -1));
        }
    }
}
