/*
 * Connects an Android activity's user input to the shared user interaction protocol. Text input
 * calls go straight to the soft keyboard taken from NativeApp. Motion events arrive through
 * onMotionEvent and are passed to at most one registered listener. initialize must run first,
 * since getInstance and the registered supplier both read the static instance it sets.
 */
package com.ellelin.mobile.api.interaction;

import android.app.Activity;

import com.ellelin.mobile.android.NativeApp;
import com.ellelin.mobile.android.keyboard.AndroidSoftKeyboard;
import com.ellelin.mobile.utils.input.InputListener;
import com.ellelin.mobile.utils.input.MotionEventData;
import com.ellelin.mobile.utils.input.MotionEventListener;

public class AndroidUserInteractionApi implements UserInteractionApiProtocol  {

    private static AndroidUserInteractionApi instance;
    public static void initialize(Activity activity) {
        instance = new AndroidUserInteractionApi(activity);
        // The supplier reads the static field on each call, so a later initialize changes what it
        // returns.
        AndroidUserInteractionApiProtocol.initialize(() -> instance);
    }

    public static AndroidUserInteractionApi getInstance() {
        return instance;
    }

    private final AndroidSoftKeyboard softKeyboard;

    private MotionEventListener motionEventListener;

    public AndroidUserInteractionApi(Activity activity) {
        softKeyboard = NativeApp.getSoftKeyboard();
    }

    /**
     * Events are dropped while no listener is set.
     */
    public void onMotionEvent(MotionEventData eventData) {
        if (motionEventListener != null) {
            motionEventListener.onMotionEvent(eventData);
        }
    }

    // ---------------------- Soft keyboard ----------------------

    @Override
    public void startTextInput(String text, boolean isMultiline) {
        softKeyboard.show(text, isMultiline);
    }

    @Override
    public void finishTextInput() {
        softKeyboard.hide();
    }

    @Override
    public void addTextInputListener(InputListener listener) {
        softKeyboard.addListener(listener);
    }

    @Override
    public void removeTextInputListener(InputListener listener) {
        softKeyboard.removeListener(listener);
    }

    // ---------------------- Motion events ----------------------

    @Override
    public void addMotionEventListener(MotionEventListener newMotionEventListener) {
        // Replaces any earlier listener instead of adding to it, so only the latest one gets
        // events.
        this.motionEventListener = newMotionEventListener;
    }

    @Override
    public void removeMotionEventListener(MotionEventListener motionEventListener) {
        // Compares by identity, so removing a listener that was already replaced leaves the
        // current one in place.
        if (this.motionEventListener == motionEventListener) {
            this.motionEventListener = null;
        }
    }
}
