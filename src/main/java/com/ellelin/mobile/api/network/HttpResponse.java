/*
 * Holds the status code, status message, content type and body bytes of an HTTP reply, set through
 * the constructor or the setters, together with named constants for common status codes and two
 * content types. The no-argument constructor leaves the code at 0 and the other fields null.
 */
package com.ellelin.mobile.api.network;

public class HttpResponse {

    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    public static final String CONTENT_TYPE_APPLICATION_ZIP = "application/zip";

    public static final int HTTP_MULTIPLE_CHOICE = 300;
    public static final int HTTP_OK = 200;

    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_BAD_METHOD = 405;
    public static final int HTTP_FORBIDDEN = 403;
    public static final int HTTP_NOT_FOUND = 404;

    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    public static final int HTTP_BAD_GATEWAY = 502;
    public static final int HTTP_UNAVAILABLE = 503;
    public static final int HTTP_GATEWAY_TIMEOUT = 504;
    public static final int HTTP_VERSION = 505;

    protected String statusMessage;
    protected int statusCode;
    /**
     * The array is stored and returned as is, not copied.
     */
    protected byte[] result;
    protected String contentType;

    public HttpResponse() {
    }

    public HttpResponse(int statusCode, byte[] result, String contentType, String statusMessage) {
        this.statusCode = statusCode;
        this.result = result;
        this.contentType = contentType;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public byte[] getResult() {
        // Never returns null: a missing body becomes an empty array, so callers and
        // getResultAsString need no null check.
        return result == null ? new byte[0] : result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getResultAsString() {
        // Decodes with the platform default charset, as new String(byte[]) does; a null body
        // yields an empty string.
        return new String(getResult());
    }
}
