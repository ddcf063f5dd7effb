/*
 * Places a text-entry view at the bottom of a container and passes what the user types to
 * registered listeners. init builds a hidden, bottom-anchored KeyboardInputView, adds it to the
 * container, and hands it to a SoftKeyboardController together with the window's insets
 * controller. show and hide do nothing until init has run. On show the controller receives this
 * object as its InputListener, so text changes and the final text go to every listener added
 * through addListener.
 */
package com.ellelin.mobile.android.keyboard;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.ListenerList;
import com.ellelin.mobile.utils.input.InputListener;

public final class AndroidSoftKeyboard implements InputListener {
    /**
     * Every listener here receives each text change and each finish event, in the order the list
     * iterates.
     */
    private final ListenerList<InputListener> listeners = new ListenerList<>();

    /**
     * Null until init runs, which is why every method that uses it checks for null first.
     */
    private SoftKeyboardController softKeyboardController;

    public void init(@NonNull final FrameLayout container, @NonNull final BaseActivity activity) {
        final KeyboardInputView keyboardInputView = new KeyboardInputView(activity);
        keyboardInputView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Starts hidden; the controller makes it visible only while the IME insets are visible and
        // an input session is active.
        keyboardInputView.setVisibility(View.GONE);
        container.addView(keyboardInputView);

        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());

        softKeyboardController =
                new SoftKeyboardController(container, keyboardInputView, windowInsetsController, activity);
    }

    public boolean isActive() {
        // Reports false before init, as well as when no session is open.
        return softKeyboardController != null && softKeyboardController.isActive();
    }

    public void show(@NonNull String text, boolean isMultiline) {
        if (softKeyboardController != null) {
            // Passes this as the listener, so the controller's events reach onTextChanged and
            // onFinished here and are then fanned out.
            softKeyboardController.show(text, isMultiline, this);
        }
    }

    public void hide() {
        if (softKeyboardController != null) {
            softKeyboardController.hide();
        }
    }

    public void addListener(@NonNull InputListener listener) {
        listeners.add(listener);
    }

    public void removeListener(@NonNull InputListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onTextChanged(@NonNull String text) {
        for (InputListener listener : listeners) {
            listener.onTextChanged(text);
        }
    }

    @Override
    public void onFinished(@NonNull String text) {
        for (InputListener listener : listeners) {
            listener.onFinished(text);
        }
    }
}
