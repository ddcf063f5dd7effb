/*
 * Consumer-style interface: apply takes a T and returns nothing.
 */
package com.ellelin.mobile.sucre.itertools;

public interface Processor<T> {
    void apply(T t);
}
