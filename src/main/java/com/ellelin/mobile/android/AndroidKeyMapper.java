/*
 * Translates Android key codes to Windows virtual-key values in one static lookup. Letters, digits
 * and F1 to F12 form contiguous runs on both sides, so they are mapped by offset; the remaining
 * keys go through an explicit switch. Unmapped keys yield -1, which callers must treat as no key.
 */
package com.ellelin.mobile.android;

import android.view.KeyEvent;

/**
 * Maps Android key codes to the engine's virtual key codes (Windows virtual-key values).
 */
final class AndroidKeyMapper {

    private AndroidKeyMapper() {
    }

    /**
     * Returns -1 for keys the engine does not know.
     */
    static int getVirtualKeyCode(int androidKeyCode) {
        // Offset from KEYCODE_A, so KEYCODE_C, two above A, gives 0x41 + 2 = 0x43.
        if (androidKeyCode >= KeyEvent.KEYCODE_A && androidKeyCode <= KeyEvent.KEYCODE_Z) {
            return 0x41 + (androidKeyCode - KeyEvent.KEYCODE_A);
        }
        if (androidKeyCode >= KeyEvent.KEYCODE_0 && androidKeyCode <= KeyEvent.KEYCODE_9) {
            // Same offset scheme: KEYCODE_7 gives 0x30 + 7 = 0x37.
            return 0x30 + (androidKeyCode - KeyEvent.KEYCODE_0);
        }
        if (androidKeyCode >= KeyEvent.KEYCODE_F1 && androidKeyCode <= KeyEvent.KEYCODE_F12) {
            // KEYCODE_F5 is four above F1, so it gives 0x70 + 4 = 0x74.
            return 0x70 + (androidKeyCode - KeyEvent.KEYCODE_F1);
        }
        switch (androidKeyCode) {
            // KEYCODE_DEL is the backspace key on Android, hence 0x08; forward delete is
            // KEYCODE_FORWARD_DEL further down.
            case KeyEvent.KEYCODE_DEL: return 0x08;
            case KeyEvent.KEYCODE_TAB: return 0x09;
            case KeyEvent.KEYCODE_ENTER:
            // The numpad Enter shares the main Enter code.
            case KeyEvent.KEYCODE_NUMPAD_ENTER: return 0x0D;
            // Left and right modifiers collapse onto one generic code each, so the engine cannot
            // tell the two sides apart.
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT: return 0x10;
            case KeyEvent.KEYCODE_CTRL_LEFT:
            case KeyEvent.KEYCODE_CTRL_RIGHT: return 0x11;
            case KeyEvent.KEYCODE_ALT_LEFT:
            case KeyEvent.KEYCODE_ALT_RIGHT: return 0x12;
            case KeyEvent.KEYCODE_ESCAPE: return 0x1B;
            case KeyEvent.KEYCODE_SPACE: return 0x20;
            case KeyEvent.KEYCODE_PAGE_UP: return 0x21;
            case KeyEvent.KEYCODE_PAGE_DOWN: return 0x22;
            case KeyEvent.KEYCODE_MOVE_END: return 0x23;
            case KeyEvent.KEYCODE_MOVE_HOME: return 0x24;
            case KeyEvent.KEYCODE_DPAD_LEFT: return 0x25;
            case KeyEvent.KEYCODE_DPAD_UP: return 0x26;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return 0x27;
            case KeyEvent.KEYCODE_DPAD_DOWN: return 0x28;
            case KeyEvent.KEYCODE_INSERT: return 0x2D;
            case KeyEvent.KEYCODE_FORWARD_DEL: return 0x2E;
            default: return -1;
        }
    }
}
