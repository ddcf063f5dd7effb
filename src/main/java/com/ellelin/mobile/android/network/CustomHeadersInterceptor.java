/*
 * Adds configured headers to each outgoing OkHttp request, never replacing a header the request
 * already carries.
 */
package com.ellelin.mobile.android.network;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class CustomHeadersInterceptor implements Interceptor {
    private final Map<String, String> customHeaders;

    CustomHeadersInterceptor(Map<String, String> customHeaders) {
        this.customHeaders = customHeaders;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (customHeaders != null && !customHeaders.isEmpty()) {
            Set<String> keys = customHeaders.keySet();
            for (String key : keys) {
                String value = customHeaders.get(key);
                // A header already on the request wins and null values are skipped; a null or
                // empty map leaves the request's headers unchanged.
                if (chain.request().header(key) == null && value != null) {
                    builder.header(key, value);
                }
            }
        }
        return chain.proceed(builder.build());
    }
}
