/*
 * Strategy interface that RenderingThreadRunner.init takes to dispatch its tasks.
 */
package com.ellelin.mobile.utils;

/**
 * Runs a task on some thread chosen by the implementation.
 */
public interface Runner {
    void run(Runnable runnable);
}
