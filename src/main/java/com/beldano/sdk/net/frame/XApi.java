/*
 * Caches one Retrofit per base URL and Rx flag, all over a single lazily built OkHttpClient shaped
 * by the registered NetProvider. Callers compose getApiTransformer, which turns a non-200 body
 * code or any thrown error into a NetError. They then compose getScheduler, which runs the call on
 * the io scheduler and delivers on the main thread.
 */
package com.beldano.sdk.net.frame;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.beldano.sdk.base.BaseHttpResult;

import org.reactivestreams.Publisher;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Retrofit 管理：每个域名一个 Retrofit，共用一个 OkHttpClient。
 * 回包格式 {"code":..., "msg":..., "data":...}（BaseHttpResult），code 不是 SUCCESS_CODE 时请求以 NetError(msg, code) 失败。
 */
public class XApi {

    public static final int SUCCESS_CODE = 200;

    private static volatile XApi instance;
    private static NetProvider provider;

    /**
     * Touched only inside the synchronized getRetrofit, so the plain HashMap and the client need
     * no further locking.
     */
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();
    private OkHttpClient client;

    public static XApi getInstance() {
        if (instance == null) {
            synchronized (XApi.class) {
                if (instance == null) {
                    instance = new XApi();
                }
            }
        }
        return instance;
    }

    /**
     * 注册网络配置，须在第一次请求前调用
     */
    public static void registerProvider(NetProvider netProvider) {
        provider = netProvider;
    }

    public synchronized Retrofit getRetrofit(String baseUrl, boolean useRx) {
        // Flag and URL joined into one key: useRx true with base host gives "truehost". The same
        // URL therefore gets separate instances with and without the Rx adapter.
        String key = useRx + baseUrl;
        Retrofit retrofit = retrofitMap.get(key);
        if (retrofit == null) {
            // Retrofit rejects a base URL without a trailing slash, so one is appended when
            // missing.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(getClient())
                    .addConverterFactory(Retrofit2ConverterFactory.create());
            if (useRx) {
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            }
            retrofit = builder.build();
            retrofitMap.put(key, retrofit);
        }
        return retrofit;
    }

    private OkHttpClient getClient() {
        // Built once on first use; a provider registered after that has no effect.
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (provider != null) {
                provider.configHttp(builder);
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * 把任何失败（服务端 code、HTTP 状态、网络异常）转成 NetError，保留 410 的 err_data 和 406 的 wx
     */
    public static <T extends BaseHttpResult> FlowableTransformer<T, T> getApiTransformer() {
        // A transport success can still fail here: body code 401 becomes NetError(msg, 401,
        // err_data, wx). NetError.from returns an existing NetError unchanged, so that code and
        // its extra data survive the error mapping.
        return upstream -> upstream
                .flatMap(result -> result.code == SUCCESS_CODE
                        ? Flowable.just(result)
                        : Flowable.<T>error(new NetError(result.msg, result.code, result.err_data, result.wx)))
                .onErrorResumeNext((Function<Throwable, Publisher<T>>) e -> Flowable.error(NetError.from(e)));
    }

    /**
     * io 线程请求，主线程回调
     */
    public static <T extends BaseHttpResult> FlowableTransformer<T, T> getScheduler() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
