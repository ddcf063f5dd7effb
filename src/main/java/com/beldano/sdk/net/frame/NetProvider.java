/*
 * Hook through which one caller adjusts the shared OkHttpClient builder before XApi builds it.
 */
package com.beldano.sdk.net.frame;

import okhttp3.OkHttpClient;

/**
 * 网络配置提供者，由 XApi.registerProvider 注册，用于配置所有请求共用的 OkHttpClient。
 */
public interface NetProvider {

    void configHttp(OkHttpClient.Builder builder);
}
