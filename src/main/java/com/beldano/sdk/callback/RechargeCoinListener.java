/*
 * Single no-argument callback for a successful platform coin recharge.
 */
package com.beldano.sdk.callback;

/**
 * 平台币充值成功
 */
public interface RechargeCoinListener {

    void onSuccess();
}
