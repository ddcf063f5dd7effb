// Stand-in for com.novoda.merlin.Endpoint (Merlin library), written for this build.
package com.novoda.merlin;

public final class Endpoint {
    private final String url;

    private Endpoint(String url) {
        this.url = url;
    }

    public static Endpoint from(String url) {
        return new Endpoint(url);
    }
}
