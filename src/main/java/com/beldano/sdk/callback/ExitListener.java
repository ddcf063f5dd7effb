/*
 * Exit dialog outcome, confirm or cancel; no data is passed.
 */
package com.beldano.sdk.callback;

public interface ExitListener {

    /**
     * 确认退出，随后进程结束
     */
    void onSuccess();

    void onCancel();
}
