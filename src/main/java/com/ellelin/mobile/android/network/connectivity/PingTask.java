/*
 * Sends one blocking HTTP request to the endpoint through the supplied OkHttp client and reports
 * whether anything answered. It uses HEAD when the endpoint asks for it and GET otherwise. Any
 * status from 100 to 599 counts as reachable, including 404 or 500, while an IOException counts as
 * unreachable.
 */
package com.ellelin.mobile.android.network.connectivity;

import com.ellelin.mobile.android.network.AndroidNetworkApi;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PingTask {

    private final PingEndpoint pingEndpoint;
    private final OkHttpClient okHttpClient;


    public PingTask(PingEndpoint pingEndpoint, OkHttpClient okHttpClient) {
        this.pingEndpoint = pingEndpoint;
        this.okHttpClient = okHttpClient;
    }

    public boolean execute() {

        Request.Builder requestBuilder = new Request.Builder()
                .url(pingEndpoint.getUrl());
        Request request = (pingEndpoint.getHttpMethod() == PingEndpoint.HttpMethod.HEAD ? requestBuilder.head() : requestBuilder.get()).build();
        // Try-with-resources closes the response and releases its connection, since the body is
        // never read.
        try (Response response = okHttpClient.newCall(request).execute()) {
            AndroidNetworkApi.LOG.debug("Ping completed. Response code: " + response.code());
            // any HTTP response means the endpoint was reachable
            return 100 <= response.code() && response.code() <= 599;
        } catch (IOException e) {
            AndroidNetworkApi.LOG.debug("Ping failed: " + e.getMessage());
            return false;
        }
    }
}
