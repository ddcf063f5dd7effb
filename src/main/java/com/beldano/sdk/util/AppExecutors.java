/*
 * Creates both pools once, when the class loads, and hands the same instances to every caller.
 * Network work gets a cached pool that adds a thread for each concurrent task and reuses idle
 * ones. Timed work shares three core threads.
 */
package com.beldano.sdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background threads: a pool for network work and one for timed tasks.
 */
public class AppExecutors {

    private static final AppExecutors INSTANCE = new AppExecutors();

    private final ExecutorService networkIO = Executors.newCachedThreadPool(factory("aw-network"));
    private final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(3, factory("aw-scheduled"));

    private AppExecutors() {
    }

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    /**
     * Returned as a plain Executor, so callers can submit work but cannot shut the pool down.
     */
    public Executor networkIO() {
        return networkIO;
    }

    public ScheduledExecutorService scheduledExecutor() {
        return scheduledExecutor;
    }

    // Daemon threads, so pending timers never keep the process alive.
    private static ThreadFactory factory(String name) {
        // Each factory has its own counter, so threads are numbered per pool: aw-network-1,
        // aw-network-2 and so on.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
