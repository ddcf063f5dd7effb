/*
 * Result of a host lookup: the resolved addresses in one string, or an error message.
 */
package com.ellelin.mobile.api.network;

public interface HostDNSResolverListener {
    void onResolved(String ips);

    void onFailed(String errorMessage);
}
