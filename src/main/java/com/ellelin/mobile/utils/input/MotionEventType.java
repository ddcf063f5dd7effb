/*
 * POINTER_DOWN has ordinal 0; adding new constants only at the end keeps existing ordinals
 * unchanged.
 */
package com.ellelin.mobile.utils.input;

// Sent to native code by ordinal (writeMotionEventType), so the order is part of the wire format.
public enum MotionEventType {
    POINTER_DOWN,
    POINTER_UP,
    POINTER_MOVE,
    NEXT_POINTER_DOWN,
    NEXT_POINTER_UP,
    CANCEL,
    BUTTON_BACK,
    MOUSE_MOVE,
    SCROLL,
    PRESSED_KEY,
    RELEASED_KEY
}
