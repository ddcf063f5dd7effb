/*
 * Thin wrapper over a Future. The constructor is package-private, so only code in the async
 * package creates one. Its blocking get passes the Future's exceptions straight through.
 */
package com.ellelin.mobile.utils.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Result of a task submitted to {@link AsyncExecutor}.
 */
public class AsyncResult<T> {

    private final Future<T> future;

    AsyncResult(Future<T> future) {
        this.future = future;
    }

    /**
     * Waits for the task; an exception thrown by the task comes back as ExecutionException.
     */
    public T get() throws ExecutionException, InterruptedException {
        return future.get();
    }
}
