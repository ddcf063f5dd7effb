/*
 * Plays haptic feedback through the older Vibrator calls, which take only a duration or an off/on
 * timing pattern and have no amplitude. The seven feedback methods vibrate at once, while the
 * three factory methods are called from the base class's byte decoder and return effect objects
 * that vibrate later when play() is called. Every amplitude passed to a factory is dropped. The
 * three pattern arrays are used both by the direct calls and by the predefined effects.
 */
package com.ellelin.mobile.api.taptic;

import android.os.Vibrator;
import android.util.Log;

class AndroidLegacyTapticApi extends BaseAndroidTapticApi {
    public AndroidLegacyTapticApi(Vibrator vibrator) {
        super(vibrator);
    }

    /**
     * Each pattern alternates off and on durations in milliseconds, starting with an off delay.
     * For {0, 10, 4, 6} that is no delay, 10 ms on, 4 ms off, then 6 ms on. The arrays are handed
     * to WaveformVibrationEffect without copying, so changing one would also change the direct
     * calls.
     */
    private final long[] successPattern = new long[] {0, 10, 4, 6};
    private final long[] warningPattern = new long[] {0, 20, 8, 12};
    private final long[] errorPattern = new long[] {0, 20, 2, 5, 15, 18};

    @Override
    public void selection() {
        vibrator.vibrate(20);
    }

    @Override
    public void light() {
        vibrator.vibrate(10);
    }

    @Override
    public void medium() {
        vibrator.vibrate(30);
    }

    @Override
    public void heavy() {
        vibrator.vibrate(60);
    }

    @Override
    public void success() {
        // A repeat index of -1 plays the pattern once and does not loop.
        vibrator.vibrate(successPattern, -1);
    }

    @Override
    public void warning() {
        vibrator.vibrate(warningPattern, -1);
    }

    @Override
    public void error() {
        vibrator.vibrate(errorPattern, -1);
    }

    @Override
    protected VibrationEffectProtocol createPredefined(PredefinedVibrationEffect effect) {
        switch (effect) {
            case RIGID: {
                return new OneShotVibrationEffect(40);
            }
            case SOFT: {
                return new OneShotVibrationEffect(15);
            }
            case LIGHT: {
                return new OneShotVibrationEffect(10);
            }
            case MEDIUM: {
                return new OneShotVibrationEffect(30);
            }
            case HEAVY: {
                return new OneShotVibrationEffect(60);
            }
            case SUCCESS: {
                return new WaveformVibrationEffect(successPattern);
            }
            case WARNING: {
                return new WaveformVibrationEffect(warningPattern);
            }
            case ERROR: {
                return new WaveformVibrationEffect(errorPattern);
            }
            case TICK: {
                return new OneShotVibrationEffect(20);
            }
            default: {
                // Any constant not handled above throws here, and the exception reaches the caller
                // that linked the effect.
                throw new IllegalArgumentException();
            }
        }
    }

    @Override
    protected VibrationEffectProtocol createOneShot(long duration, int amplitude) {
        // The amplitude is ignored because this vibrator call cannot set strength, so a one-shot
        // depends only on its duration.
        return new OneShotVibrationEffect(duration);
    }

    @Override
    protected VibrationEffectProtocol createWaveform(long[] timings, int[] amplitudes) {
        // Only the timings are used. The decoder's array already alternates off delay and on
        // duration, which matches the layout this pattern call expects.
        return new WaveformVibrationEffect(timings);
    }

    private class OneShotVibrationEffect implements VibrationEffectProtocol {
        private final long duration;

        public OneShotVibrationEffect(long duration) {
            this.duration = duration;
        }

        @Override
        public void play() {
            // Failures are logged and swallowed, so play() never throws to whoever holds the
            // effect's handle.
            try {
                vibrator.vibrate(duration);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "failed to play " + this, e);
            }
        }
    }

    private class WaveformVibrationEffect implements VibrationEffectProtocol {
        private final long[] timings;

        public WaveformVibrationEffect(long[] timings) {
            this.timings = timings;
        }

        @Override
        public void play() {
            try {
                vibrator.vibrate(timings, -1);
            } catch (Exception e) {
                Log.e(getClass().getSimpleName(), "failed to play " + this, e);
            }
        }
    }
}
