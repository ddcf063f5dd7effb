/*
 * Holds lazily built, process-wide instances of the Android network stack, all sharing one
 * OkHttpClient that has a Brotli interceptor. init stores the activity and configurations, and
 * each getter builds its object on first call from those stored values. init must therefore come
 * first: a getter called earlier builds with a null activity or configuration and keeps that
 * instance. Every accessor is static synchronized on the class, so concurrent first calls produce
 * a single instance. getNetworkApi pulls in the downloader, request executor and connectivity
 * provider through their own getters.
 */
package com.ellelin.mobile.android;

import com.ellelin.mobile.android.network.AndroidNetworkApi;
import com.ellelin.mobile.android.network.Downloader;
import com.ellelin.mobile.android.network.RequestExecutor;
import com.ellelin.mobile.android.network.connectivity.InternetConnectivityProvider;
import com.ellelin.mobile.android.network.connectivity.PingConfiguration;
import com.ellelin.mobile.api.network.Configuration;

import okhttp3.OkHttpClient;
import okhttp3.brotli.BrotliInterceptor;

public final class AndroidModules {

    private static AndroidNetworkApi networkApi;
    private static Downloader downloader;
    private static RequestExecutor requestExecutor;
    private static InternetConnectivityProvider internetConnectivityProvider;

    private static BaseActivity activity;

    private static Configuration downloaderConfig;
    private static Configuration requestExecutorConfig;
    private static PingConfiguration pingConfig;

    private static OkHttpClient okHttpClient;

    private AndroidModules() {
    }

    /**
     * Calling init again replaces the stored values but not objects already built, which keep the
     * earlier activity and configuration.
     */
    public synchronized static void init(BaseActivity activity, Configuration downloaderConfig,
                                         Configuration requestExecutorConfig, PingConfiguration pingConfig) {
        AndroidModules.activity = activity;
        AndroidModules.downloaderConfig = downloaderConfig;
        AndroidModules.requestExecutorConfig = requestExecutorConfig;
        AndroidModules.pingConfig = pingConfig;
    }

    public static synchronized BaseActivity getContext() {
        return activity;
    }

    public static synchronized AndroidNetworkApi getNetworkApi() {
        if (networkApi == null) {
            networkApi = new AndroidNetworkApi(activity, getDownloader(), getRequestExecutor(),
                    getInternetConnectivityProvider());
        }
        return networkApi;
    }

    public static synchronized Downloader getDownloader() {
        if (downloader == null) {
            // Downloader, RequestExecutor and InternetConnectivityProvider get the same client
            // through getOkHttpClient, so they share its connection pool and interceptor.
            downloader = new Downloader(activity, downloaderConfig, getOkHttpClient());
        }
        return downloader;
    }

    public static synchronized RequestExecutor getRequestExecutor() {
        if (requestExecutor == null) {
            requestExecutor = new RequestExecutor(requestExecutorConfig, getOkHttpClient());
        }
        return requestExecutor;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(BrotliInterceptor.INSTANCE)
                    .build();
        }
        return okHttpClient;
    }

    public static synchronized InternetConnectivityProvider getInternetConnectivityProvider() {
        if (internetConnectivityProvider == null) {
            internetConnectivityProvider = new InternetConnectivityProvider(activity, getOkHttpClient(), pingConfig);
        }
        return internetConnectivityProvider;
    }
}
