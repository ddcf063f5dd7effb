/*
 * Login state callbacks: the account data on success, and a logout type code when the user is
 * logged out.
 */
package com.beldano.sdk.callback;

import com.beldano.sdk.bean.LoginResultBean;

public interface LoginListener {

    /**
     * 登录成功（或已登录时再次取到缓存的账号）
     */
    void onLoginSuccess(LoginResultBean.DataBean bean);

    /**
     * 退出登录，code 为 Constants.LogoutType
     */
    void onLogout(int code);
}
