/*
 * Implements the app's network protocol on Android by delegating to injected collaborators: HTTP
 * requests go to a RequestExecutor, downloads and downloader settings go to a Downloader, and
 * connectivity checks and state listeners go to an InternetConnectivityProvider. The hosting
 * activity supplies system services and launches browser intents. GET requests have their query
 * string re-encoded first, and a request is handed to the executor only when the provider reports
 * internet access; otherwise the handler fails at once.
 */
package com.ellelin.mobile.android.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellelin.mobile.AndroidLog;
import com.ellelin.mobile.android.AndroidModules;
import com.ellelin.mobile.android.BaseActivity;
import com.ellelin.mobile.android.Log;
import com.ellelin.mobile.android.network.connectivity.InternetConnectivityProvider;
import com.ellelin.mobile.api.network.AndroidNetworkApiProtocol;
import com.ellelin.mobile.api.network.ConnectionType;
import com.ellelin.mobile.api.network.DownloadProgressListener;
import com.ellelin.mobile.api.network.DownloadToFileListener;
import com.ellelin.mobile.api.network.HashEntry;
import com.ellelin.mobile.api.network.HostDNSResolverListener;
import com.ellelin.mobile.api.network.HttpMethodType;
import com.ellelin.mobile.api.network.HttpRequest;
import com.ellelin.mobile.api.network.HttpResponse;
import com.ellelin.mobile.api.network.HttpResponseHandler;
import com.ellelin.mobile.api.network.NetworkApiProtocol;
import com.ellelin.mobile.api.network.NetworkStateListener;
import com.ellelin.mobile.api.network.errors.NetworkError;
import com.ellelin.mobile.api.network.errors.NetworkErrorType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AndroidNetworkApi implements NetworkApiProtocol {

    public static final Log LOG = AndroidLog.forClass(AndroidNetworkApi.class);

    @NonNull
    private final BaseActivity activity;
    @NonNull
    private final RequestExecutor requestExecutor;
    @NonNull
    private final Downloader downloader;
    @NonNull
    private final InternetConnectivityProvider internetConnectivityProvider;

    public AndroidNetworkApi(@NonNull BaseActivity activity,
                             @NonNull Downloader downloader,
                             @NonNull RequestExecutor requestExecutor,
                             @NonNull InternetConnectivityProvider provider) {
        this.activity = activity;
        this.downloader = downloader;
        this.requestExecutor = requestExecutor;
        this.internetConnectivityProvider = provider;
    }

    /**
     * Registers a supplier with AndroidNetworkApiProtocol; the lambda defers the AndroidModules
     * lookup until the supplier is invoked instead of resolving the instance here.
     */
    @SuppressWarnings("WeakerAccess")
    public static void initialize() {
        AndroidNetworkApiProtocol.initialize(() -> AndroidModules.getNetworkApi());
    }

    @Override
    public void sendHttpRequest(@NonNull HttpRequest request, @Nullable HttpResponseHandler handler) {
        // The body is decoded with the platform default charset; for GET it is treated as
        // key=value pairs joined by '&'.
        String query = new String(request.getContent());
        LOG.debug("sendHttpRequest url: {}; method: {}; query: {}; type: {}", request.getUrl(), request.getHttpMethodType(), new String(request.getContent()), request.getType());

        // Rebuilds the query with each value URL-encoded as UTF-8 and keys kept as given. For
        // example "q=a b&page=2" gives params ["q=a b", "page=2"] and length 2; the first appends
        // "q=a+b", length drops to 1 so '&' follows; the second appends "page=2" and length 0 adds
        // nothing, giving "q=a+b&page=2". A param with no separator is not appended.
        if (request.getHttpMethodType() == HttpMethodType.GET && !query.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            String[] params = query.split("&");

            int length = params.length;
            for (String param : params) {
                String[] keyValuePair = param.split("=", 2);

                // Falls back to a percent-encoded '=', so "k%3Dv" becomes key "k" and value "v";
                // only the first two parts are used.
                if (keyValuePair.length == 1) {
                    keyValuePair = param.split("%3D");
                }

                if (keyValuePair.length > 1) {
                    String value;
                    try {
                        value = URLEncoder.encode(keyValuePair[1], "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        value = keyValuePair[1];
                    }

                    builder.append(keyValuePair[0])
                            .append("=")
                            .append(value);

                    // length counts params still to come, so no '&' is written after the final
                    // pair.
                    length--;
                    if (length > 0) {
                        builder.append("&");
                    }
                }
            }
            request.setContent(builder.toString().getBytes());
        }

        // Connectivity is checked after the rewrite, so the content is changed even if the request
        // is never sent. The wrapper forwards each outcome only when the caller gave a handler, so
        // null may be passed.
        if (isNetworkAvailable()) {
            requestExecutor.execute(request, new HttpResponseHandler() {
                @Override
                public void handle(@NonNull HttpResponse response) {
                    if (handler != null) {
                        handler.handle(response);
                    }
                }

                @Override
                public void onFailed(@NonNull NetworkError error) {
                    if (handler != null) {
                        handler.onFailed(error);
                    }
                }
            });
        } else if (handler != null){
            // Without connectivity a non-null handler is failed synchronously with
            // CONNECTION_LOST; a null handler gets no notice.
            handler.onFailed(new NetworkError(NetworkErrorType.CONNECTION_LOST, "Connection lost"));
        }
    }

    @Override
    public boolean openURI(@NonNull String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Any exception from startActivity, such as no app able to handle the URI, is swallowed
        // and reported as false.
        try {
            activity.startActivity(browserIntent);
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void resolveDNS(@NonNull String hostName, @NonNull HostDNSResolverListener listener) {
        // DNS resolution is not implemented; every call fails the listener synchronously.
        listener.onFailed("Not supported");
    }

    @NonNull
    @Override
    public ConnectionType getConnectionType() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each missing piece along the lookup (no service, no active network, no capabilities)
        // yields UNKNOWN.
        if (cm == null) {
            return ConnectionType.UNKNOWN;
        }

        Network network = cm.getActiveNetwork();
        if (network == null) {
            return ConnectionType.UNKNOWN;
        }

        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

        if (capabilities == null) {
            return ConnectionType.UNKNOWN;
        }

        // Transports are tested in the order Wi-Fi, cellular, Ethernet, so a network reporting
        // several is classified by the first match; any other transport is UNKNOWN.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ConnectionType.WIFI;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ConnectionType.CELLULAR;
        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return ConnectionType.ETHERNET;
        }

        return ConnectionType.UNKNOWN;
    }

    @Override
    public boolean isNetworkAvailable() {
        return internetConnectivityProvider.hasInternetConnection();
    }

    @Override
    public void addNetworkStateListener(@NonNull NetworkStateListener networkStateListener) {
        internetConnectivityProvider.addNetworkStateListener(networkStateListener);
    }

    @Override
    public void removeNetworkStateListener(@NonNull NetworkStateListener networkStateListener) {
        internetConnectivityProvider.removeNetworkStateListener(networkStateListener);
    }

    @Override
    public void updateDownloaderConfig(
            boolean retryOnConnectionFailure,
            int maxIdleConnections,
            int keepAliveDuration,
            Map<String, String> headers) {
        downloader.updateDownloaderConfig(retryOnConnectionFailure, maxIdleConnections, keepAliveDuration, headers);
    }

    @Override
    public void download(@NonNull String url, long timeoutMillis, long chunkSizeBytes, @NonNull DownloadProgressListener listener) {
        // The downloader takes chunk size before timeout, the reverse of this method's parameter
        // order.
        downloader.downloadAsync(url, chunkSizeBytes, timeoutMillis, listener);
    }

    @Override
    public void download(@NonNull String url, @NonNull String filePath, @Nullable HashEntry hashEntry, long timeoutMillis, @NonNull DownloadToFileListener downloadToFileListener) {
        // The file path precedes the URL in the downloader call; a null hashEntry is passed
        // through as is.
        downloader.downloadAsync(filePath, url, hashEntry, timeoutMillis, downloadToFileListener);
    }

    @Override
    public void removeDownloadProgressListener(@NonNull DownloadProgressListener downloadListener) {
    }

    @Override
    public void removeDownloadToFileListener(@NonNull DownloadToFileListener downloadListener) {
    }
}
