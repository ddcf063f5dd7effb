/*
 * A white horizontal bar, built from an inflated layout, that holds the edit text and an OK
 * button. show() starts a session: the edit text becomes the chosen mode and reports closes to
 * this view, and the default text is loaded while the text watcher is detached. Each edit is
 * emoji-filtered and forwarded to the InputListener. Close requests from the OK button or the edit
 * text are passed to the Listener. hide() ends the session, optionally delivers the final text,
 * and clears both listeners.
 */
package com.ellelin.mobile.android.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.ellelin.mobile.android.R;
import com.ellelin.mobile.utils.input.InputListener;

public final class KeyboardInputView extends LinearLayoutCompat implements TextWatcher, KeyboardInputEditText.Listener {
    public interface Listener{
        void onClose(boolean notifyFinished);
    }

    @Nullable
    private Listener listener = null;

    @Nullable
    private KeyboardInputEditText edtQuery;

    @Nullable
    private InputListener inputListener = null;

    public KeyboardInputView(@NonNull Context context) {
        super(context);

        initView(context);
    }

    public KeyboardInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public KeyboardInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(@NonNull Context context) {
        setOrientation(LinearLayoutCompat.HORIZONTAL);
        inflate(context, R.layout.view_keyboard_input, this);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER_VERTICAL);

        int padding8 = (int)dpToPx(8);
        setPadding(padding8, padding8, padding8, padding8);

        edtQuery = findViewById(R.id.edit_text_query);

        // The OK button reports a finished close, the same as Done or Back in the edit text.
        findViewById(R.id.button_ok).setOnClickListener( (v) -> onClose(true));
    }

    @NonNull
    public KeyboardInputEditText getEdtQuery(){
        return edtQuery;
    }

    public void show(@NonNull String defaultText, boolean isMultiline, @NonNull InputListener inputListener, @NonNull Listener listener) {
        edtQuery.show(isMultiline, this);

        // The watcher is detached so that loading the default text does not reach onTextChanged;
        // only later edits are reported.
        edtQuery.removeTextChangedListener(this);
        edtQuery.setText(defaultText);
        edtQuery.addTextChangedListener(this);

        this.inputListener = inputListener;
        this.listener = listener;
    }

    public void hide(boolean notifyFinished) {
        edtQuery.hide();

        edtQuery.removeTextChangedListener(this);

        // The text passed to onFinished is the raw field content, not emoji-filtered; a null
        // Editable becomes "".
        if (notifyFinished && inputListener != null) {
            Editable editable = edtQuery.getText();
            inputListener.onFinished(editable != null ? editable.toString() : "");
        }

        // After this, onClose and onTextChanged have no one to notify until show() is called
        // again.
        this.listener = null;
        this.inputListener = null;
    }

    //region Listeners
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The whole current text is filtered on every change, not just the edited range.
        String filterText = filterEmoji(s);

        if (inputListener != null) {
            inputListener.onTextChanged(filterText);
        }
    }

    /**
     * To remove emoji from a string
     */
    private String filterEmoji(CharSequence source) {
        String filteredStringEmoji = "";

        for (int i = 0; i < source.length(); i++) {
            int type = Character.getType(source.charAt(i));

            // Each char is dropped if its type is SURROGATE or OTHER_SYMBOL, so both halves of a
            // surrogate pair go; for example "a😀b" becomes "ab".
            if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                filteredStringEmoji += String.valueOf(source.charAt(i));
            }
        }

        return filteredStringEmoji;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClose(boolean isFinished) {
        // Only forwards the request; this view does not hide itself, so the Listener is expected
        // to call hide().
        if (listener != null) {
            listener.onClose(isFinished);
        }
    }
    //endregion Listeners

    //region Utils
    private float dpToPx(float dp) {
        // Uses the display density, so 8dp on a density of 2.0 gives 16px; the caller's int cast
        // then drops any fraction.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
    }

    //endregion Utils
}
