/*
 * Callback pair for one request; a non-2xx status arrives as a NetworkError that carries the
 * status code.
 */
package com.ellelin.mobile.api.network;

import com.ellelin.mobile.api.network.errors.NetworkError;

/**
 * Told the outcome of one HTTP request: handle for a 2xx response, onFailed otherwise.
 */
public interface HttpResponseHandler {
    void handle(HttpResponse response);

    void onFailed(NetworkError error);
}
