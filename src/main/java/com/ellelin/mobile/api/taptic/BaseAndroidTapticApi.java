/*
 * Holds the vibrator shared by both implementations and registers itself as the effect decoder on
 * construction. get() decodes a byte description into one of three effect kinds: a predefined
 * effect, a one-shot, or a waveform. The concrete classes supply those three factories.
 */
package com.ellelin.mobile.api.taptic;

import android.os.Vibrator;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

abstract class BaseAndroidTapticApi implements TapticApiProtocol, AndroidVibrationEffectProtocol.Supplier {
    protected final Vibrator vibrator;

    public BaseAndroidTapticApi(Vibrator vibrator) {
        this.vibrator = vibrator;
        // Registration happens before subclass fields are set, and each newly constructed instance
        // replaces the previous decoder.
        AndroidVibrationEffectProtocol.initialize(this);
    }

    @Override
    public VibrationEffectProtocol get(byte[] data) {
        try {
            DataInput input = new DataInputStream(new ByteArrayInputStream(data));
            // A first byte below 255 is the ordinal of PredefinedVibrationEffect, and an ordinal
            // past its last constant throws ArrayIndexOutOfBoundsException. The value 255 marks a
            // custom description.
            int type = input.readUnsignedByte();
            if (type < 255) {
                PredefinedVibrationEffect effect = PredefinedVibrationEffect.values()[type];
                return createPredefined(effect);
            } else {
                // After the count byte, each segment holds an int delay, an int duration, a
                // boolean with an optional unsigned amplitude byte, and a boolean with an optional
                // byte that is skipped. For example, 255, 1, 0, 50, true, 128, false decodes to
                // timings {0, 50} and amplitudes {0, 128}.
                int count = input.readUnsignedByte();
                long[] timings = new long[count * 2];
                int[] amplitudes = new int[count * 2];
                for (int i = 0; i < count; i++) {
                    int index = 2 * i;
                    timings[index] = input.readInt();
                    ++index;
                    timings[index] = input.readInt();
                    // A missing amplitude becomes -1, which means default strength. Delay slots
                    // stay 0, which means silent.
                    amplitudes[index] = input.readBoolean() ? input.readUnsignedByte() : -1;
                    if (input.readBoolean()) {
                        //noinspection ResultOfMethodCallIgnored
                        input.readByte();
                    }
                }
                // A single segment with no delay becomes a one-shot, so the example above becomes
                // createOneShot(50, 128).
                if (count == 1 && timings[0] == 0) {
                    return createOneShot(timings[1], amplitudes[1]);
                } else {
                    return createWaveform(timings, amplitudes);
                }
            }
        } catch (IOException e) {
            // Data that is too short for its layout ends in an EOFException, which is rethrown as
            // an IllegalStateException without a message or cause.
            throw new IllegalStateException();
        }
    }

    protected abstract VibrationEffectProtocol createPredefined(PredefinedVibrationEffect effect);
    protected abstract VibrationEffectProtocol createOneShot(long duration, int amplitude);
    protected abstract VibrationEffectProtocol createWaveform(long[] timings, int[] amplitudes);
}
