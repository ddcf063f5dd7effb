/*
 * Generic single-method interface that returns a T from a no-argument eval.
 */
package com.ellelin.mobile.sucre;

/**
 * Value computed only when eval is called.
 */
public interface LazyEval<T> {
    T eval();
}
