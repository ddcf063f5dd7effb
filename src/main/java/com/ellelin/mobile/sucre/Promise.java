/*
 * Callback-driven promise with no rejection path: Promise carries a value and Promise.Void only a
 * completion. resolve marks the promise resolved, runs queued callbacks in registration order and
 * clears the queue. Each then variant runs its callback at once if the promise is already
 * resolved, or otherwise queues it, and returns a new promise that resolves after the callback, so
 * chains form. thenResolve and thenResolveVoid flatten a promise returned by the mapper. An
 * exception from a callback propagates out of whichever resolve or then call ran it.
 */
package com.ellelin.mobile.sucre;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Promise<DataT> {
    /**
     * Same chaining as the outer class but without a payload; then(Consumer) on a Promise returns
     * one of these.
     */
    public static class Void {
        public void resolve() {
            // Set before the callbacks run, so a callback that chains onto this promise runs
            // immediately instead of being added to the list being iterated.
            this.resolved = true;

            for (Callback callback : onFulfilledCallbacks) {
                callback.call();
            }

            // Each callback runs once; a later resolve finds the queue empty.
            onFulfilledCallbacks.clear();
        }

        public void reset() {
            // Pending callbacks are dropped, so promises chained before the reset never resolve.
            this.resolved = false;
            onFulfilledCallbacks.clear();
        }

        public Void then(Callback onFulfilled) {
            Void newPromise = new Void();

            if (resolved) {
                onFulfilled.call();
                newPromise.resolve();
            } else {
                onFulfilledCallbacks.add(() -> {
                    onFulfilled.call();
                    newPromise.resolve();
                });
            }

            return newPromise;
        }

        /**
         * The mapper is evaluated only at resolution, and its result becomes the new promise's
         * value.
         */
        public <NewDataT> Promise<NewDataT> then(LazyEval<NewDataT> mapper) {
            Promise<NewDataT> newPromise = new Promise<>();

            if (resolved) {
                newPromise.resolve(mapper.eval());
            } else {
                onFulfilledCallbacks.add(() -> newPromise.resolve(mapper.eval()));
            }

            return newPromise;
        }

        public <NewDataT> Promise<NewDataT> thenResolve(LazyEval<Promise<NewDataT>> mapper) {
            Promise<NewDataT> newPromise = new Promise<>();

            if (resolved) {
                Promise<NewDataT> newDataPromise = mapper.eval();

                if (newDataPromise != null) {
                    // The outer promise resolves when the inner one does, with the inner value.
                    newDataPromise.then(newPromise::resolve);
                } else {
                    // A null inner promise counts as resolved with null rather than never
                    // resolving.
                    newPromise.resolve(null);
                }
            } else {
                onFulfilledCallbacks.add(() -> {
                    Promise<NewDataT> newDataPromise = mapper.eval();

                    if (newDataPromise != null) {
                        newDataPromise.then(newPromise::resolve);
                    } else {
                        newPromise.resolve(null);
                    }
                });
            }

            return newPromise;
        }

        public Void thenResolveVoid(LazyEval<Void> mapper) {
            Void newPromise = new Void();

            if (resolved) {
                Void voidPromise = mapper.eval();

                if (voidPromise != null) {
                    voidPromise.then(newPromise::resolve);
                } else {
                    newPromise.resolve();
                }
            } else {
                onFulfilledCallbacks.add(() -> {
                    Void voidPromise = mapper.eval();

                    if (voidPromise != null) {
                        voidPromise.then(newPromise::resolve);
                    } else {
                        newPromise.resolve();
                    }
                });
            }

            return newPromise;
        }

        private boolean resolved;
        private final List<Callback> onFulfilledCallbacks = new ArrayList<>();
    }

    public void resolve(DataT data) {
        // Data is stored before the callbacks run because queued lambdas read the data field when
        // they are called.
        this.data = data;
        this.resolved = true;

        for (Callback callback : onFulfilledCallbacks) {
            callback.call();
        }

        onFulfilledCallbacks.clear();
    }

    public void reset() {
        this.data = null;
        this.resolved = false;
        onFulfilledCallbacks.clear();
    }

    public Void then(Consumer<DataT> onFulfilled) {
        Void newPromise = new Void();

        if (resolved) {
            onFulfilled.accept(data);
            newPromise.resolve();
        } else {
            onFulfilledCallbacks.add(() -> {
                onFulfilled.accept(data);
                newPromise.resolve();
            });
        }

        return newPromise;
    }

    public <NewDataT> Promise<NewDataT> then(Function<DataT, NewDataT> mapper) {
        Promise<NewDataT> newPromise = new Promise<>();

        if (resolved) {
            // Example: if this promise is resolved with 2 and the mapper is x -> x * 3, the
            // returned promise is already resolved with 6.
            newPromise.resolve(mapper.apply(data));
        } else {
            onFulfilledCallbacks.add(() -> newPromise.resolve(mapper.apply(data)));
        }

        return newPromise;
    }

    public <NewDataT> Promise<NewDataT> thenResolve(Function<DataT, Promise<NewDataT>> mapper) {
        Promise<NewDataT> newPromise = new Promise<>();

        if (resolved) {
            Promise<NewDataT> newDataPromise = mapper.apply(data);

            if (newDataPromise != null) {
                newDataPromise.then(newPromise::resolve);
            } else {
                newPromise.resolve(null);
            }
        } else {
            onFulfilledCallbacks.add(() -> {
                Promise<NewDataT> newDataPromise = mapper.apply(data);

                if (newDataPromise != null) {
                    newDataPromise.then(newPromise::resolve);
                } else {
                    newPromise.resolve(null);
                }
            });
        }

        return newPromise;
    }

    public Void thenResolveVoid(Function<DataT, Void> mapper) {
        Void newPromise = new Void();

        if (resolved) {
            Void voidPromise = mapper.apply(data);

            if (voidPromise != null) {
                // The returned Void resolves once the mapper's Void does; a null result resolves
                // it at once.
                voidPromise.then(newPromise::resolve);
            } else {
                newPromise.resolve();
            }
        } else {
            onFulfilledCallbacks.add(() -> {
                Void voidPromise = mapper.apply(data);

                if (voidPromise != null) {
                    voidPromise.then(newPromise::resolve);
                } else {
                    newPromise.resolve();
                }
            });
        }

        return newPromise;
    }

    /**
     * Null both before resolution and after reset.
     */
    private DataT data;
    private boolean resolved = false;
    private final List<Callback> onFulfilledCallbacks = new ArrayList<>();
}
