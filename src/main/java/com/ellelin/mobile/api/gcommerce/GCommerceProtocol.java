/*
 * Opens an offer given by URL; the outcome is reported to the listener.
 */
package com.ellelin.mobile.api.gcommerce;

public interface GCommerceProtocol {
    void openOffer(String url, IGCommerceListener listener);
}
