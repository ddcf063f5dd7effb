/*
 * Holds the SDK's base URLs and hands out one lazily built Retrofit ApiService for each base URL.
 * init chooses the config host and socket host from Constants.SERVER_TYPE. In production it may
 * also swap in the domain from Constants.IS_SWITCH_IP, and it then starts SocketHelper. Each
 * getter reads its URL field only when it first builds its service, so init and any assignment of
 * the URL fields must happen before that getter's first call.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.AwSDK;
import com.beldano.sdk.Constants;
import com.beldano.sdk.net.frame.XApi;
import com.beldano.sdk.socket.SocketApi;
import com.beldano.sdk.socket.SocketHelper;
import com.beldano.sdk.util.AssetsUtil;
import com.beldano.sdk.util.Kits;
import com.beldano.sdk.util.LogTool;

public class Api {

    /**
     * 正式服
     */
    public static String API_SDK_CONFIG = "https://api-sdk.sdkhost.example";
    public static String PRE_API_SDK_CONFIG = "https://pre-api-sdk.sdkhost.example";
    public static String TEST_API_SDK_CONFIG = "https://test-api-sdk.testhost.example";

    /**
     * 正式环境
     */
    public static String API_BASE_URL_PHP;
    /**
     * These start null, like API_BASE_URL_PHP. getApiService, getApiServiceGo and getPayService
     * read them when they first build, so those getters need them set first.
     */
    public static String API_BASE_URL_GO;
    public static String PAY_URL;
    public static String EVENT_URL;
    public static String EVENT_URL_V3;
    public static String CHANNEL_REPORT;
    /**
     * This is the only service URL with a default, so getTcpService can build without any
     * assignment.
     */
    public static String TCP_DOMAIN = "http://test-tcp-sdk.testhost.example";

    public static final String EVENT_URL_CPL_KEY = "YOUR_EVENT_URL_CPL_KEY";

    public static void init() {
        Constants.CONFIG_JSON = AssetsUtil.getValue(AwSDK.mApplication, "config");

        // 1：预发布环境，2：测试环境，其他：正式环境
        String server_type = Constants.SERVER_TYPE;
        // An empty value, "0", or any value other than "1" or "2" falls through to production.
        if (!Kits.Empty.check(server_type) && !server_type.equals("0")) {
            if (server_type.equals("1")) {
                API_SDK_CONFIG = PRE_API_SDK_CONFIG;
                SocketApi.SOCKET_HOST = SocketApi.PRE_SOCKET_HOST;
                SocketHelper.init();
                // The early return skips the IS_SWITCH_IP swap below, so that swap applies only to
                // production.
                return;
            } else if (server_type.equals("2")) {
                API_SDK_CONFIG = TEST_API_SDK_CONFIG;
                SocketApi.SOCKET_HOST = SocketApi.TEST_SOCKET_HOST;
                SocketHelper.init();
                return;
            }
        }

        // 正式环境下可替换主域名
        String switchIp = Constants.IS_SWITCH_IP;
        LogTool.e("SWITCH_IP:" + switchIp);
        if (!Kits.Empty.check(switchIp) && !switchIp.equals("0")) {
            API_SDK_CONFIG = API_SDK_CONFIG.replace("sdkhost.example", switchIp);
            SocketApi.SOCKET_HOST = SocketApi.SOCKET_HOST.replace("sdkhost.example", switchIp);
        }
        // Every branch sets SOCKET_HOST before calling SocketHelper.init, so the socket starts on
        // the host chosen above.
        SocketHelper.init();
    }

    /**
     * Each cached service is null until its getter first builds it. Because the fields are public,
     * resetting one to null makes its getter rebuild it from the current URL.
     */
    public static volatile ApiService configService;
    public static volatile ApiService apiService;
    public static ApiService apiServiceGo;
    public static ApiService payService;
    public static ApiService tcpService;

    /**
     * The outer null check skips locking once the service exists. The inner check, under the
     * Api.class lock shared by all getters, stops two threads that both saw null from building
     * twice. Changing API_SDK_CONFIG after the first build does not affect the cached service.
     */
    public static ApiService getSDKConfigService() {
        if (configService == null) {
            synchronized (Api.class) {
                if (configService == null) {
                    configService = XApi.getInstance().getRetrofit(API_SDK_CONFIG, true).create(ApiService.class);
                }
            }
        }
        return configService;
    }

    public static ApiService getApiService() {
        if (apiService == null) {
            synchronized (Api.class) {
                if (apiService == null) {
                    apiService = XApi.getInstance().getRetrofit(API_BASE_URL_PHP, true).create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    /**
     * Both hosts use the same interface, so any ApiService endpoint can be called against either
     * one.
     */
    public static ApiService getApiServiceGo() {
        if (apiServiceGo == null) {
            synchronized (Api.class) {
                if (apiServiceGo == null) {
                    apiServiceGo = XApi.getInstance().getRetrofit(API_BASE_URL_GO, true).create(ApiService.class);
                }
            }
        }
        return apiServiceGo;
    }

    public static ApiService getPayService() {
        if (payService == null) {
            synchronized (Api.class) {
                if (payService == null) {
                    payService = XApi.getInstance().getRetrofit(PAY_URL, true).create(ApiService.class);
                }
            }
        }
        return payService;
    }

    public static ApiService getTcpService() {
        if (tcpService == null) {
            synchronized (Api.class) {
                if (tcpService == null) {
                    tcpService = XApi.getInstance().getRetrofit(TCP_DOMAIN, true).create(ApiService.class);
                }
            }
        }
        return tcpService;
    }
}
