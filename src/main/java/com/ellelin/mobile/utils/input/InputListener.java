/*
 * Pair of text-entry callbacks, each handed the text as a String.
 */
package com.ellelin.mobile.utils.input;

/**
 * Text input callbacks: onTextChanged while the user edits, onFinished once with the final text.
 */
public interface InputListener {
    void onTextChanged(String text);
    void onFinished(String text);
}
