/*
 * A prepared vibration effect that runs when play() is called.
 */
package com.ellelin.mobile.api.taptic;

public interface VibrationEffectProtocol {
    void play();
}
