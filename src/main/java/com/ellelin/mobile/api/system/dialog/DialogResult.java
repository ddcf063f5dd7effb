/*
 * POSITIVE is ordinal 0, NEGATIVE 1 and NEUTRAL 2.
 */
package com.ellelin.mobile.api.system.dialog;

/**
 * The button that closed the dialog. Sent to native code by ordinal.
 */
public enum DialogResult {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}
