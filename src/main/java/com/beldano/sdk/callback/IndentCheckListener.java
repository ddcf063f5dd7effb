/*
 * Success-only check callback; the interface defines no failure method.
 */
package com.beldano.sdk.callback;

/**
 * 下单前检查通过
 */
public interface IndentCheckListener {

    void onSuccess();
}
