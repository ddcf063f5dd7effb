/*
 * Infers the soft keyboard from the window's visible display frame. On each global layout, the UI
 * thread compares the tallest visible height seen with the current one, and only crossings of the
 * threshold reach the listener. Each setListener call first detaches the previous layout listener,
 * which is kept in static fields.
 */
package com.beldano.sdk.receiver;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Watches the visible height of the activity's window to tell when the soft keyboard opens or
 * closes. Only the listener of the last setListener call is kept.
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        // The keyboard height when it opens, 0 when it closes.
        void keyBoardChange(int keyboardHeightInPx);
    }

    // Smaller changes are bars or insets, not a keyboard.
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    /**
     * Held weakly, so this static field does not keep a finished activity's view alive.
     */
    private static WeakReference<View> lastRoot;
    private static ViewTreeObserver.OnGlobalLayoutListener lastLayoutListener;

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        View root = activity.getWindow().getDecorView();
        View previous = lastRoot == null ? null : lastRoot.get();
        if (previous != null) {
            previous.getViewTreeObserver().removeOnGlobalLayoutListener(lastLayoutListener);
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            private int width;
            // Tallest visible height seen at the current width, used as the height with no
            // keyboard.
            private int fullHeight;
            private int keyboardHeight;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(rect);
                int visible = rect.height();
                if (rect.width() != width) {
                    // new orientation: measure the full height again
                    width = rect.width();
                    fullHeight = 0;
                }
                if (visible > fullHeight) {
                    fullHeight = visible;
                }
                // Example: fullHeight 2000 and visible 1200 give 800, which is above 200, so 800
                // is reported once. When visible returns to 2000 the height is 0 and 0 is
                // reported.
                int height = fullHeight - visible;
                // keyboardHeight gates each direction, so repeated layouts while the keyboard
                // stays open or closed report nothing.
                if (height > MIN_KEYBOARD_HEIGHT && keyboardHeight == 0) {
                    keyboardHeight = height;
                    listener.keyBoardChange(height);
                } else if (height <= MIN_KEYBOARD_HEIGHT && keyboardHeight != 0) {
                    keyboardHeight = 0;
                    listener.keyBoardChange(0);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        lastRoot = new WeakReference<>(root);
        lastLayoutListener = layoutListener;
    }
}
