/*
 * Callable-like unit of work whose call may throw any checked exception.
 */
package com.ellelin.mobile.utils.async;

/**
 * Unit of work run by {@link AsyncExecutor}.
 */
public interface AsyncTask<T> {
    T call() throws Exception;
}
