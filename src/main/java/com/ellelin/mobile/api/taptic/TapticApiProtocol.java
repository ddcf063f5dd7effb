/*
 * Fixed haptic feedback calls, one per kind, with no arguments.
 */
package com.ellelin.mobile.api.taptic;

public interface TapticApiProtocol {
    void selection();
    void light();
    void medium();
    void heavy();
    void success();
    void warning();
    void error();
}
