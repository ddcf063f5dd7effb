/*
 * Callback with no arguments and no result, invoked through call().
 */
package com.ellelin.mobile.sucre;

public interface Callback {
    void call();
}
