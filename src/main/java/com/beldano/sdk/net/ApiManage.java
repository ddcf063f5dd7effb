/*
 * Registers with XApi the options every SDK request shares: 15-second connect, read and write
 * timeouts, and retry on connection failure. XApi builds its client only once, so this must run
 * before the first request.
 */
package com.beldano.sdk.net;

import com.beldano.sdk.net.frame.XApi;

import java.util.concurrent.TimeUnit;

/**
 * SDK 网络配置
 */
public class ApiManage {

    private static final long TIMEOUT_SECONDS = 15;

    /**
     * 注册SDK接口提供者：所有 SDK 请求共用的超时设置
     */
    public static void registerProvider() {
        XApi.registerProvider(builder -> builder
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true));
    }
}
