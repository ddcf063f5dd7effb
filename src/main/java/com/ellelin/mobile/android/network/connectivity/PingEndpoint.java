/*
 * Immutable pair of a ping URL and the HTTP method to use with it; neither value is checked, so
 * null is stored as given.
 */
package com.ellelin.mobile.android.network.connectivity;

/**
 * URL and HTTP method used to check that the internet is reachable.
 */
public final class PingEndpoint {

    /**
     * HEAD fetches headers only; GET fetches the full response.
     */
    public enum HttpMethod {
        HEAD,
        GET
    }

    private final String url;
    private final HttpMethod httpMethod;

    public PingEndpoint(String url, HttpMethod httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }
}
