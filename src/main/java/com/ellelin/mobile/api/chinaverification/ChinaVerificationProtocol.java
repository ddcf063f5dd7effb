/*
 * Contract for a verification backend. It covers listener registration, login, logout, payment
 * with its own listener, string lookup with a fallback, and integer-coded messages.
 */
package com.ellelin.mobile.api.chinaverification;

public interface ChinaVerificationProtocol {
    void init(ChinaLoginListener chinaLoginListener);
    void startLogin();
    void logout();
    void startPay(PaymentListener listener);
    String getString(String paramNames, String defString);
    void onMessage( int msgType, String msgData );
}
