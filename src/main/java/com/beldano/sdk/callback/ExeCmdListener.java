/*
 * Server command outcome, tagged with the command name: the full JSON, or a code and message.
 */
package com.beldano.sdk.callback;

public interface ExeCmdListener {

    /**
     * result 为服务端返回的整条 JSON
     */
    void onSuccess(String cmd, String result);

    void onFail(String cmd, int code, String errMsg);
}
