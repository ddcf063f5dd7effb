/*
 * Keeps the input view in step with the system soft keyboard and the window insets, with isActive
 * as the state shared between the paths. show marks a session active and, on the UI thread, fills
 * the view and asks the input method manager to show the keyboard for its edit field. onClose
 * clears the flag, hides the keyboard and the view, and hides the system bars again.
 * onApplyWindowInsets, registered on the container, shows the view only while the IME is visible
 * and a session is active. It also ends the session as cancelled when the IME disappears under a
 * visible view, and pads the view so it sits clear of the keyboard, bars and cutouts.
 */
package com.ellelin.mobile.android.keyboard;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.ellelin.mobile.android.ActivityLifecycleListener;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.utils.input.InputListener;

import java.util.concurrent.atomic.AtomicBoolean;

final class SoftKeyboardController implements OnApplyWindowInsetsListener, KeyboardInputView.Listener {
    @NonNull
    private final KeyboardInputView keyboardInputView;

    @NonNull
    private final WindowInsetsControllerCompat windowInsetsController;

    @NonNull
    private final BaseActivity activity;

    /**
     * Set on the calling thread in show and onClose before the UI work is posted, so isActive and
     * the inset callback see the new state at once.
     */
    private final AtomicBoolean isActive = new AtomicBoolean(false);

    /**
     * Base padding captured once at construction; each inset pass adds insets to these values
     * rather than to the current padding, so padding never accumulates across passes.
     */
    @NonNull
    private final Rect initialPaddings;

    public SoftKeyboardController(@NonNull FrameLayout container,
                                  @NonNull KeyboardInputView keyboardInputView,
                                  @NonNull WindowInsetsControllerCompat windowInsetsController,
                                  @NonNull final BaseActivity activity) {
        this.keyboardInputView = keyboardInputView;
        this.windowInsetsController = windowInsetsController;
        this.activity = activity;

        this.initialPaddings = new Rect(this.keyboardInputView.getPaddingLeft(),
                this.keyboardInputView.getPaddingTop(),
                this.keyboardInputView.getPaddingRight(),
                this.keyboardInputView.getPaddingBottom());

        activity.addListener(new ActivityLifecycleListener() {
            @Override
            public void onResume() {
                // System bars are hidden again on every resume, since leaving and returning to the
                // activity can bring them back.
                windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(container, this);
    }

    public void show(@NonNull String text,
                     boolean isMultiline,
                     @NonNull InputListener listener) {
        // Must be set before the IME appears, so the inset callback it triggers sees an active
        // session and makes the view visible.
        isActive.set(true);
        activity.runOnUiThread(() -> {
            this.keyboardInputView.show(text, isMultiline, listener, this);

            final InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.keyboardInputView.getEdtQuery(), 0);
        });
    }

    public void hide() {
        onClose(false);
    }

    public boolean isActive() {
        return isActive.get();
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view,
                                                  @NonNull WindowInsetsCompat insets) {
        // The IME has gone while the view is still shown for an active session, so the keyboard
        // was dismissed from outside; this is treated as a cancel. Because onClose clears isActive
        // synchronously, showKeyboard below is false and the view is hidden in the same pass.
        if (keyboardInputView.getVisibility() == View.VISIBLE &&
                !insets.isVisible(WindowInsetsCompat.Type.ime()) && isActive.get()) {
            onClose(true);
        }

        boolean showKeyboard = insets.isVisible(WindowInsetsCompat.Type.ime()) && isActive.get();
        if (showKeyboard) {
            keyboardInputView.setVisibility(View.VISIBLE);
        } else {
            keyboardInputView.setVisibility(View.GONE);
        }

        // Example: if the combined bottom inset is 800 and the initial bottom padding is 16, the
        // bottom padding becomes 816. Top padding is left at its current value.
        Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime() | WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        keyboardInputView.setPadding(imeInsets.left + initialPaddings.left,
                keyboardInputView.getPaddingTop(),
                imeInsets.right + initialPaddings.right,
                imeInsets.bottom + initialPaddings.bottom);

        // Insets are returned unconsumed so the container's children still receive them.
        return insets;
    }

    @Override
    public void onClose(boolean isCancelled) {
        // isCancelled is true only from the inset path; hide passes false.
        isActive.set(false);
        activity.runOnUiThread(() -> {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(keyboardInputView.getEdtQuery().getWindowToken(), 0);
            keyboardInputView.hide(isCancelled);
            // Gives focus back to the window locally, in touch mode, once the edit field's
            // keyboard is gone.
            activity.getWindow().setLocalFocus(true, true);
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        });
    }
}
