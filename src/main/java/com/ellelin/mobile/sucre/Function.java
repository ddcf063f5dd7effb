/*
 * Single-method mapping from a T argument to a V result.
 */
package com.ellelin.mobile.sucre;

public interface Function<T, V> {
    V apply(T t);
}
