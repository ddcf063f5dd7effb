/*
 * Immutable request failure, built one of two ways: from a type and a description, with code 0, or
 * from an HTTP status, with type UNSPECIFIED_ERROR and a generated description.
 */
package com.ellelin.mobile.api.network.errors;

/**
 * Failure of an HTTP request: an error type with a description, or a non-2xx status code.
 */
public class NetworkError {
    public final NetworkErrorType type;
    public final String errorDescription;
    private final int errorCode;

    public NetworkError(NetworkErrorType type, String errorDescription) {
        this.type = type;
        this.errorDescription = errorDescription;
        // A code of 0 marks a failure that did not come from an HTTP status.
        this.errorCode = 0;
    }

    /**
     * The server answered with a status code outside 2xx.
     */
    public NetworkError(int statusCode) {
        this.type = NetworkErrorType.UNSPECIFIED_ERROR;
        // For example, status 404 gives the description "HTTP status 404" and the code 404.
        this.errorDescription = "HTTP status " + statusCode;
        this.errorCode = statusCode;
    }

    public NetworkErrorType getType() {
        return type;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
