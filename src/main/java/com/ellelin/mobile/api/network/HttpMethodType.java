/*
 * GET is ordinal 0 and POST is 1; MultipartRequest always uses POST.
 */
package com.ellelin.mobile.api.network;

/**
 * Read from native code by ordinal: keep the order.
 */
public enum HttpMethodType {
    GET,
    POST
}
