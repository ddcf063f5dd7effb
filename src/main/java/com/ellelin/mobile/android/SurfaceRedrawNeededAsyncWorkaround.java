/*
 * Queues runnables and returns a commit action for each one. Running a commit runs every queued
 * runnable registered up to and including its own, in registration order. A later commit therefore
 * also flushes earlier entries, and an earlier commit run afterward finds nothing left. All access
 * to the buffer and the counter is synchronized on the buffer.
 */
package com.ellelin.mobile.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SurfaceRedrawNeededAsyncWorkaround {

    private final List<StampedRunnable> finishDrawingBuffer = new ArrayList<>();
    private long generation = 0;

    public Runnable register(Runnable runnable) {
        long stamp;
        synchronized (finishDrawingBuffer) {
            // Stamps start at 1 and grow under the lock, so the buffer stays sorted by stamp.
            stamp = generation + 1;
            generation = stamp;
            finishDrawingBuffer.add(new StampedRunnable(runnable, stamp));
        }
        return new Commit(stamp);
    }

    /**
     * Runs and removes every registered runnable whose stamp is not newer than this commit's generation.
     */
    private final class Commit implements Runnable {
        private final long generation;

        Commit(long generation) {
            this.generation = generation;
        }

        @Override
        public void run() {
            List<StampedRunnable> send = new ArrayList<>();
            synchronized (finishDrawingBuffer) {
                Iterator<StampedRunnable> iterator = finishDrawingBuffer.iterator();
                while (iterator.hasNext()) {
                    StampedRunnable runnable = iterator.next();
                    // Because the buffer is sorted, the loop can stop at the first newer stamp.
                    // For example, with stamps 1, 2 and 3 queued, commit 2 runs 1 and 2 and leaves
                    // 3.
                    if (runnable.stamp > generation) {
                        break;
                    }
                    send.add(runnable);
                    iterator.remove();
                }
            }
            // The runnables run outside the lock, so they can call `register` without holding it.
            for (Runnable finish : send) {
                finish.run();
            }
        }
    }

    private static final class StampedRunnable implements Runnable {
        public final long stamp;
        private final Runnable mWrapped;

        StampedRunnable(Runnable wrapped, long stamp) {
            mWrapped = wrapped;
            this.stamp = stamp;
        }

        @Override
        public void run() {
            mWrapped.run();
        }
    }
}
