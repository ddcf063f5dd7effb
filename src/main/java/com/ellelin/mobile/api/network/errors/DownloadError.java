/*
 * Immutable download failure made of a message and a DownloadErrorType, both stored exactly as
 * given, null included.
 */
package com.ellelin.mobile.api.network.errors;

public class DownloadError {
    private final String message;
    private final DownloadErrorType errorType;

    public DownloadError(String message, DownloadErrorType errorType) {
        this.message = message;
        this.errorType = errorType;
    }

    public String getMessage() {
        return message;
    }

    public DownloadErrorType getErrorType() {
        return errorType;
    }
}
