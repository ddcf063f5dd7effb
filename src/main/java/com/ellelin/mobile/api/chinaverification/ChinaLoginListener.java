/*
 * Receives login success data, logout events typed by an integer, and integer-coded messages that
 * carry string payloads.
 */
package com.ellelin.mobile.api.chinaverification;

public interface ChinaLoginListener {
    void onLoginSuccess(LoginData data);

    void onLogout(int logoutType);

    void onMessage(int msgType, String msgData);
}
