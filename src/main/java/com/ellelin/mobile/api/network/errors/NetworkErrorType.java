/*
 * Transport and protocol failure kinds, from SSL_ERROR at ordinal 0 to CONNECTION_LOST at 6.
 */
package com.ellelin.mobile.api.network.errors;

/**
 * Written to native code by ordinal: keep the order.
 */
public enum NetworkErrorType {
    SSL_ERROR,
    SSL_CERTIFICATE_LIFETIME_ERROR,
    SOCKET_ERROR,
    UNSPECIFIED_ERROR,
    TIME_OUT,
    HOST_NOT_FOUND,
    CONNECTION_LOST
}
