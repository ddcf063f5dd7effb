/*
 * Single-field holder with no status fields, unlike the response beans.
 */
package com.beldano.sdk.bean;

/**
 * 服务端指令的请求体。
 */
public class ExeCmdBodyBean {
    public String body;//指令参数
}
