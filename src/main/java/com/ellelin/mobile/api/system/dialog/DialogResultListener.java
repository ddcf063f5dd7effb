/*
 * Told which button closed a dialog.
 */
package com.ellelin.mobile.api.system.dialog;

public interface DialogResultListener {
    void onDialogFinished(DialogResult result);
}
