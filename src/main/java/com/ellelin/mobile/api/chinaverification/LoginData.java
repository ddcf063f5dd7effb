/*
 * Mutable holder for a login result: account, token, age and registration channel id. This is the
 * object handed to ChinaLoginListener.onLoginSuccess.
 */
package com.ellelin.mobile.api.chinaverification;

public class LoginData {
    /**
     * Strings start empty and age starts at zero, so a fresh instance never yields null. The
     * setters store whatever they receive, null included.
     */
    private String account = "";
    private String token = "";
    private int age = 0;
    private String regChannelId = "";

    public LoginData() {
    }

    public int getAge() {
        return this.age;
    }

    public String getToken() {
        return this.token;
    }

    public String getAccount() {
        return this.account;
    }
    public String getRegChannelId() { return this.regChannelId; }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegChannelId(String regChannelId) { this.regChannelId = regChannelId; }

    public void setAge(int age) {
        this.age = age;
    }
}
