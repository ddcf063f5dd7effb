/*
 * Contract for text input and motion listeners. startTextInput opens input seeded with the given
 * text and finishTextInput closes it; listeners are added and removed in pairs.
 */
package com.ellelin.mobile.api.interaction;

import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventListener;

/**
 * Listener arguments from AndroidUserInteractionApiProtocol are fresh wrappers on every call that
 * compare equal by their native pointers, so removal must match with equals.
 */
public interface UserInteractionApiProtocol {
    /**
     * isMultiline chooses multi-line input over a single line.
     */
    void startTextInput(String text, boolean isMultiline);
    void finishTextInput();
    void addTextInputListener(InputListener listener);
    void removeTextInputListener(InputListener listener);
    void addMotionEventListener(MotionEventListener listener);
    void removeMotionEventListener(MotionEventListener listener);
}
