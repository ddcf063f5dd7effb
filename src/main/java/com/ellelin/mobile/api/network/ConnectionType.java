/*
 * Kind of network in use: UNKNOWN is 0, followed by WIFI, CELLULAR and ETHERNET.
 */
package com.ellelin.mobile.api.network;

/**
 * Written to native code by ordinal: keep the order.
 */
public enum ConnectionType {
    UNKNOWN,
    WIFI,
    CELLULAR,
    ETHERNET
}
