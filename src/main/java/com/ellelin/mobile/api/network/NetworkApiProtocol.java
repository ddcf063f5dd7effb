/*
 * Defines the network service contract: connectivity listeners and state, sending an HttpRequest
 * to a response handler, and opening URLs. It also covers downloading to a file or into memory
 * with progress listeners, DNS lookup and downloader tuning. The constants give the default
 * timeout, the default buffer size and a custom header name.
 */
package com.ellelin.mobile.api.network;

import java.util.Map;

@SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
public interface NetworkApiProtocol {

    long DEFAULT_CALL_TIMEOUT_MS = 15000;
    long DEFAULT_BUFFER_SIZE = 1096000;
    String HEADER_CUSTOM_DECOMPRESSED_LENGTH = "Custom-Decompressed-Length";

    void addNetworkStateListener(final NetworkStateListener listener);
    void removeNetworkStateListener(final NetworkStateListener listener);
    boolean isNetworkAvailable();
    ConnectionType getConnectionType();

    void sendHttpRequest(final HttpRequest request, final HttpResponseHandler handler);

    boolean openURI(final String url);

    void download(final String uri, final String absoluteFilePath, final HashEntry hashEntry, final long callTimeoutMs, final DownloadToFileListener listener);
    void download(final String uri, final long callTimeoutMs, final long bufferSize, final DownloadProgressListener listener);
    void removeDownloadProgressListener(final DownloadProgressListener listener);
    void removeDownloadToFileListener(final DownloadToFileListener listener);

    void resolveDNS(final String domain, final HostDNSResolverListener listener);

    // Sets retry behaviour, connection pool size, pool timeout and extra headers for the
    // downloader in one call.
    void updateDownloaderConfig(boolean retryOnConnectionFailure,
                                int connectionPoolSize,
                                int connectionPoolTimeOut,
                                Map<String, String> headers);

}
