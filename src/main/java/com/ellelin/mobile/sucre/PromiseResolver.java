/*
 * Adapts a Promise to a Consumer, so any API that takes a Consumer can settle it; each accepted
 * value goes straight to promise.resolve.
 */
package com.ellelin.mobile.sucre;

import java.util.function.Consumer;

/**
 * Consumer that resolves the given promise with every value it accepts.
 * @param <ResultT> type of the resolved value
 */
public final class PromiseResolver<ResultT> implements Consumer<ResultT> {
    public final Promise<ResultT> promise;

    public PromiseResolver(final Promise<ResultT> precursorPromise) {
        this.promise = precursorPromise;
    }
    @Override
    public final void accept(ResultT value) {
        promise.resolve(value);
    }
}
