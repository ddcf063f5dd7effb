/*
 * A text field that reports the end of an input session through its Listener. The session ends on
 * the IME Done action, on Back, on Enter in single-line mode, or when the field is disabled.
 * show() sets the input mode, stores the listener and takes focus so the keyboard can appear.
 * hide() drops the listener and gives up focus, so events after it report nothing. Every close
 * report in this class passes true.
 */
package com.ellelin.mobile.android.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Customized input text
 */
public final class KeyboardInputEditText extends androidx.appcompat.widget.AppCompatEditText implements TextView.OnEditorActionListener {

    public interface Listener{
        void onClose(boolean isFinished);
    }

    @Nullable
    private Listener listener = null;

    /**
     * Decides which keys end a session: only Back in multiline mode, Enter or Back in single-line
     * mode; show() sets it and hide() leaves it unchanged.
     */
    private boolean isMultiline = false;

    public KeyboardInputEditText(@NonNull Context context) {
        super(context);
        initView();
    }

    public KeyboardInputEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KeyboardInputEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Each constructor calls this after super, so the IME Done action always reaches
     * onEditorAction below.
     */
    private void initView() {
        setOnEditorActionListener(this);
    }

    @SuppressLint("InlinedApi")
    public void show(boolean isMultiline, @NonNull Listener listener) {
        this.listener = listener;
        this.isMultiline = isMultiline;

        if (isMultiline){
            // Options are OR-ed onto the current ones, so bits set by an earlier show() stay set;
            // no Done action is added here, so Enter inserts a line break, and the field shows at
            // most two lines and scrolls.
            setImeOptions(getImeOptions() | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            setMaxLines(2);
            setVerticalScrollBarEnabled(true);
        } else {
            // Single-line mode asks the IME for a Done action, which onEditorAction turns into a
            // close report.
            setImeOptions(getImeOptions() | EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
            setInputType(InputType.TYPE_CLASS_TEXT);
            setSingleLine();
        }

        //show keyboard
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus has to be enabled again first, because hide() turns it off.
        requestFocus();
    }

    public void hide() {
        // Clearing the listener before dropping focus means any key or disable events that follow
        // report nothing.
        listener = null;

        clearFocus();
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling the field during a session counts as a finished close.
        if (!enabled && listener != null) {
            listener.onClose(true);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        final int action = event.getAction();

        // Only key-up events are handled; key-down and every other key go to the default handling.
        // Handling Back here, before the IME sees it, and returning true consumes it.
        if (action == KeyEvent.ACTION_UP) {
            if (isMultiline == true && keyCode == KeyEvent.KEYCODE_BACK) {
                if (listener != null) {
                    listener.onClose(true);
                }
                return true;
            }
            else if (isMultiline == false && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                if (listener != null) {
                    listener.onClose(true);
                }
                return true;
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Applies the same key rules to key-up events that reach the view after the IME.
        final int action = event.getAction();

        if (action == KeyEvent.ACTION_UP) {
            if (isMultiline == true && keyCode == KeyEvent.KEYCODE_BACK) {
                if (listener != null) {
                    listener.onClose(true);
                }
                return true;
            }
            else if (isMultiline == false && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK)) {
                if (listener != null) {
                    listener.onClose(true);
                }
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        // Moves the cursor to the end, so setText("abc") leaves it at 3; text must not be null,
        // because its length is read.
        Selection.setSelection(getText(), text.length());
    }

    @Override
    public void setEllipsize(@Nullable TextUtils.TruncateAt where) {
        // Only marquee is rejected; every other mode, including null, goes to the default
        // handling.
        if (where == TextUtils.TruncateAt.MARQUEE) {
            throw new IllegalArgumentException("[SoftKeyboard] InvisibleTextView can't use the ellipsize mode TextUtils.TruncateAt.MARQUEE");
        }

        super.setEllipsize(where);
    }

    @Override
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Accessibility services see this class's name rather than the base class's name.
        event.setClassName(KeyboardInputEditText.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(KeyboardInputEditText.class.getName());
    }


    //region Listeners
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done reports a close, but false is returned so the default editor handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onClose(true);
            }
        }

        return false;
    }


    //endregion Listeners


}
