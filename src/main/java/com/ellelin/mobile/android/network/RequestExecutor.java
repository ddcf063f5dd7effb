/*
 * Runs HttpRequest objects through OkHttp and reports the outcome to an optional handler. execute
 * builds headers and URL on the calling thread, adding the content as a query string for GET, then
 * submits the call to the shared async executor. There a POST body is attached, and a client with
 * the request's timeout runs the call. A 2xx response is read fully into an HttpResponse for
 * handle; other statuses and any exception go to onFailed as a NetworkError, with exceptions
 * mapped through the configuration's table. With no handler the request still runs, but its
 * outcome is dropped.
 */
package com.ellelin.mobile.android.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.api.network.Configuration;
import com.ellelin.mobile.api.network.HttpHeader;
import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;
import com.ellelin.mobile.utils.async.AsyncExecutor;

import java.io.Closeable;
import java.io.IOException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class RequestExecutor {
    @NonNull private final Configuration configuration;
    @NonNull private final OkHttpClient client;

    public RequestExecutor(@NonNull Configuration configuration, @NonNull OkHttpClient client) {
        this.configuration = configuration;
        // The retry policy is fixed at construction; per-request timeouts are layered on later.
        this.client = client.newBuilder().retryOnConnectionFailure(configuration.retryOnConnectionFailure).build();
    }

    public void execute(
            @NonNull final HttpRequest httpRequest, @Nullable final HttpResponseHandler handler) {
        try {
            final Request.Builder builder = new Request.Builder();

            if (httpRequest.getHeaders() != null) {
                for (HttpHeader header : httpRequest.getHeaders()) {
                    builder.addHeader(header.getHeaderField(), header.getValue());
                }
            }

            if (httpRequest.getHttpMethodType() == HttpMethodType.GET) {
                String urlPostfix = "";
                byte[] content = httpRequest.getContent();
                if ((content != null) && (content.length > 0)) {
                    // Content is added as the query string as it is, decoded with the platform
                    // default charset. Example: url .../x and content a=1&b=2 give .../x?a=1&b=2;
                    // empty content adds no question mark.
                    urlPostfix = "?" + new String(content);
                }
                String url = httpRequest.getUrl() + urlPostfix;
                builder.url(url);
            } else {
                builder.url(httpRequest.getUrl());
            }

            // submit returns at once, and the handler is called later from the executor's thread.
            AsyncExecutor.INSTANCE.submit(() -> {
                Response response = null;
                try {
                    byte[] content = httpRequest.getContent();
                    // Only POST with content gets a body; in every other case the builder keeps
                    // its default method, GET.
                    if ((httpRequest.getHttpMethodType() == HttpMethodType.POST) && (content != null)) {
                        builder.post(
                                RequestBody.create(
                                        MediaType.parse(httpRequest.getType()),
                                        content));
                    }

                    response = client
                            .newBuilder()
                            .callTimeout(httpRequest.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                            .connectTimeout(httpRequest.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                            .readTimeout(httpRequest.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                            .writeTimeout(httpRequest.getCallTimeoutMs(), TimeUnit.MILLISECONDS)
                            .build()
                            .newCall(builder.build())
                            .execute();
                    if (handler != null) {
                        HttpResponse httpResponse = createHttpResponse(response);
                        int statusCode = httpResponse.getStatusCode();
                        // Example: 204 goes to handle, while 304 or 404 goes to onFailed carrying
                        // the status code.
                        if(statusCode >= 200 && statusCode < 300) {
                            handler.handle(httpResponse);
                        } else {
                            handler.onFailed(new NetworkError(statusCode));
                        }
                    }
                } catch (Exception e) {
                    // Also catches exceptions thrown by the handler's own handle or onFailed,
                    // which then reach onFailed through the mapping below.
                    handleRequestException(e, handler);
                } finally {
                    closeSilently(response);
                }
                return null;
            });
        } catch (Exception e) {
            // Failures while building the request, such as an invalid URL, are reported
            // synchronously on the calling thread.
            handleRequestException(e, handler);
        }
    }

    private void handleRequestException(Exception exception, HttpResponseHandler handler) {
        if (handler != null) {
            NetworkError error;
            // The lookup uses the exact class, so a subclass of a mapped exception falls through
            // to UNSPECIFIED_ERROR.
            NetworkErrorType mappedErrorType =
                    configuration.supportedExceptions.get(exception.getClass());

            if (mappedErrorType != null) {
                // Only when the outer exception is mapped is its root cause checked for a
                // certificate validity error. If that cause's class is also mapped, its type and
                // message replace the outer ones.
                Throwable sslCertificateLifetimeError =
                        findSslCertificateLifetimeError(exception);
                if ((sslCertificateLifetimeError != null) &&
                        configuration.supportedExceptions.containsKey(sslCertificateLifetimeError.getClass())) {
                    NetworkErrorType classType = configuration.supportedExceptions.get(sslCertificateLifetimeError.getClass());
                    error =
                            new NetworkError(
                                    classType, sslCertificateLifetimeError.getMessage());
                } else {
                    error = new NetworkError(mappedErrorType, exception.getMessage());
                }
            } else {
                error =
                        new NetworkError(NetworkErrorType.UNSPECIFIED_ERROR, exception.getMessage());
            }
            handler.onFailed(error);
        }
    }

    @Nullable
    private Throwable findSslCertificateLifetimeError(@NonNull Throwable throwable) {
        Throwable current = throwable;
        // Walks to the deepest cause, stopping at a throwable that names itself as its cause.
        while(current.getCause() != null && current.getCause() != current) {
            current = current.getCause();
        }
        if (current instanceof CertificateExpiredException ||
            current instanceof CertificateNotYetValidException) {
            return current;
        }
        return null;
    }

    @NonNull
    private HttpResponse createHttpResponse(@NonNull Response response) throws IOException {
        ResponseBody body = response.body();
        // A response returned from execute has a non-null body, so body is used without a check.
        MediaType mediaType = body.contentType();
        String bodyType = null;
        if (mediaType != null) {
            bodyType = mediaType.toString();
        }

        byte[] content;
        try {
            // Reads the whole body into memory; closing it in finally releases the connection even
            // when the read fails.
            content = body.bytes();
        } finally {
            body.close();
        }

        // message is the HTTP reason phrase from the status line.
        return new HttpResponse(response.code(), content, bodyType, response.message());
    }

    /**
     * Errors while closing are swallowed, since the handler has already been told the outcome.
     */
    private void closeSilently(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
