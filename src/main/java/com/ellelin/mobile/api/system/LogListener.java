/*
 * Result of sending logs: where they went, or an error message.
 */
package com.ellelin.mobile.api.system;

public interface LogListener {
    void onSuccess(String sentTo);

    void onError(String error);
}
