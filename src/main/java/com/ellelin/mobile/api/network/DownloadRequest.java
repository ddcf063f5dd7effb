/*
 * Holds the URI and per-call timeout that download requests share; subclasses add their own
 * destination fields.
 */
package com.ellelin.mobile.api.network;

/**
 * Common part of Http requests of download requests
 */

public abstract class DownloadRequest {
    private String uri;
    /**
     * Defaults to 15000 ms, the same value as NetworkApiProtocol.DEFAULT_CALL_TIMEOUT_MS; the
     * no-argument and URI-only constructors keep it.
     */
    private long callTimeoutMs = 15000;

    public DownloadRequest() {
    }

    public DownloadRequest(String uri) {
        this.uri = uri;
    }

    public DownloadRequest(String uri, long callTimeoutMs) {
        this.uri = uri;
        this.callTimeoutMs = callTimeoutMs;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public long getCallTimeoutMs() {
        return callTimeoutMs;
    }

    public void setCallTimeoutMs(long callTimeoutMs) {
        this.callTimeoutMs = callTimeoutMs;
    }
}
