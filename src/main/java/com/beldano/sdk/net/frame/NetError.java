/*
 * Single error type for every request failure. type holds the server code, the HTTP status,
 * NO_CONNECT or OTHER. XApi's transformer and ApiSubscriber both produce it through from().
 */
package com.beldano.sdk.net.frame;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 请求失败：type 为服务端返回的 code（401、405、406、407、409、410、411 …），网络不通时为 NO_CONNECT。
 */
public class NetError extends Exception {

    /**
     * 1 and 0 lie below every HTTP status code, so they never clash with one.
     */
    public static final int NO_CONNECT = 1;
    public static final int OTHER = 0;

    private final int type;
    private ErrData errData;
    private String wx;

    public NetError(String message, int type, ErrData errData, String wx) {
        super(message);
        this.type = type;
        this.errData = errData;
        this.wx = wx;
    }

    /**
     * Wrapping constructor; errData and wx stay null.
     */
    public NetError(Throwable cause, int type) {
        super(cause.getMessage(), cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 410 封号时的附带数据
     */
    public ErrData getErrData() {
        return errData;
    }

    /**
     * 406 微信登录需绑定手机时的微信凭证
     */
    public String getWX() {
        return wx;
    }

    /**
     * Keeps a NetError as it is; an HTTP error status becomes its code, an I/O failure NO_CONNECT.
     */
    public static NetError from(Throwable e) {
        // A 500 HttpException gives type 500. A SocketTimeoutException, being an IOException,
        // gives NO_CONNECT.
        if (e instanceof NetError)
            return (NetError) e;
        if (e instanceof HttpException)
            return new NetError(e, ((HttpException) e).code());
        if (e instanceof IOException)
            return new NetError(e, NO_CONNECT);
        return new NetError(e, OTHER);
    }

    public static class ErrData {
        public String un_ban_time;
        public String account;
    }
}
