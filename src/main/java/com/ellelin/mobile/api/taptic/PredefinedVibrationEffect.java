/*
 * Named haptic effects with ordinals 0 (RIGID) to 8 (TICK); adding new ones only at the end keeps
 * the existing ordinals valid.
 */
package com.ellelin.mobile.api.taptic;

// The first byte of an effect below 255 is an ordinal of this enum (BaseAndroidTapticApi.get).
public enum PredefinedVibrationEffect {
    RIGID,
    SOFT,
    LIGHT,
    MEDIUM,
    HEAVY,
    SUCCESS,
    WARNING,
    ERROR,
    TICK
}
