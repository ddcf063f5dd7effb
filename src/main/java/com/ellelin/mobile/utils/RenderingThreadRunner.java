/*
 * A static Runner slot is set through init, and every instance's run forwards to it. run reads the
 * volatile field into a local once, so a single read decides the branch.
 */
package com.ellelin.mobile.utils;

/**
 * Posts work onto the rendering (GL) thread through the Runner set by the GL view.
 */
public class RenderingThreadRunner {

    private static volatile Runner runner;

    public static void init(Runner runner) {
        RenderingThreadRunner.runner = runner;
    }

    public void run(Runnable runnable) {
        Runner current = runner;
        if (current != null) {
            current.run(runnable);
        } else {
            // No GL view yet: run on the calling thread.
            runnable.run();
        }
    }
}
