/*
 * Holds what is needed to send one HTTP call: method, URL, body bytes, content type, headers and
 * two timeouts. It is the object passed to NetworkApiProtocol.sendHttpRequest. The two shorter
 * constructors set both timeouts to 15 seconds, while the full constructor takes them as given.
 * Subclasses can use urlEncode to build a form-style string from key/value pairs.
 */
package com.ellelin.mobile.api.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Contains Properties of Http request
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class HttpRequest {
    private int retryPolicyTimeout;
    private byte[] content;
    private String url;
    private String type;
    private HttpHeader[] headers;
    private HttpMethodType httpMethodType;
    private long callTimeoutMs;

    public HttpRequest() {
        this.callTimeoutMs = 15 * 1000;
        this.retryPolicyTimeout = 15 * 1000;
    }

    public HttpRequest(HttpMethodType httpMethodType) {
        this.callTimeoutMs = 15 * 1000;
        this.retryPolicyTimeout = 15 * 1000;
        this.httpMethodType = httpMethodType;
    }

    // Takes every value as given with no defaults, so a zero timeout stays zero.
    public HttpRequest(int retryPolicyTimeout, byte[] content, String url, String type, HttpHeader[] headers, HttpMethodType httpMethodType, long callTimeoutMs) {
        this.retryPolicyTimeout = retryPolicyTimeout;
        this.content = content;
        this.url = url;
        this.type = type;
        this.headers = headers;
        this.httpMethodType = httpMethodType;
        this.callTimeoutMs = callTimeoutMs;
    }

    public int getRetryPolicyTimeout() {
        return retryPolicyTimeout;
    }

    public void setRetryPolicyTimeout(int retryPolicyTimeout) {
        this.retryPolicyTimeout = retryPolicyTimeout;
    }

    public byte[] getContent() {
        // Never returns null: a missing body becomes an empty array, so callers can read its
        // length without a check.
        return content == null ? new byte[0] : content;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public HttpHeader[] getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeader[] headers) {
        this.headers = headers;
    }

    public HttpMethodType getHttpMethodType() {
        return httpMethodType;
    }

    public void setHttpMethodType(HttpMethodType httpMethodType) {
        this.httpMethodType = httpMethodType;
    }

    public long getCallTimeoutMs() {
        return callTimeoutMs;
    }

    public void setCallTimeoutMs(long callTimeoutMs) {
        this.callTimeoutMs = callTimeoutMs;
    }

    // Expects alternating keys and values; for example {"q","a b","n","1"} gives q=a+b&n=1. Only
    // values are URL-encoded, and keys are appended unchanged. An odd-length array throws
    // ArrayIndexOutOfBoundsException when it reads the value for the last key.
    protected String urlEncode(String[] args) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < args.length; i += 2) {
            String key = args[i];
            String value = args[i + 1];
            try {
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
            }
            result.append(key);
            result.append("=");
            result.append(value);

            // Adds the separator only when another pair follows, so the result has no trailing
            // ampersand.
            if (i + 2 < args.length) {
                result.append("&");
            }
        }

        return result.toString();
    }
}
