/*
 * Receiver of MotionEventData objects, one onMotionEvent call per event.
 */
package com.ellelin.mobile.utils.input;

public interface MotionEventListener {
    void onMotionEvent(MotionEventData eventData);
}
