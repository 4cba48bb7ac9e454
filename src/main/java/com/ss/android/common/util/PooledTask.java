/*
 * Runs Runnables on one of two shared static executors: an unbounded cached pool, or a pool of
 * five fixed threads, both with named threads. A PooledTask either wraps a Runnable or is
 * subclassed with its own run. execute picks the pool from the flag given at construction. When
 * debug logging is on, execute wraps the task in CountingTask so the live count is logged.
 */
package com.ss.android.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PooledTask implements Runnable {

    //===== thread pools ===== start

    protected static final AtomicInteger threadCounter = new AtomicInteger();

    /**
     * Threads are created on demand and reused when idle, so a submitted task never waits in a
     * queue.
     */
    private static final ExecutorService cachedPool =
            Executors.newCachedThreadPool(new NamedThreadFactory("ThreadPlus-cached"));

    /**
     * At most five tasks run at once; further submissions wait in an unbounded queue.
     */
    private static final ExecutorService fixedPool =
            Executors.newFixedThreadPool(5, new NamedThreadFactory("ThreadPlus-fixed"));

    //===== thread pools ===== end

    private final boolean useFixedPool;

    private Runnable runnable;

    public PooledTask(Runnable runnable, String threadName, boolean fixedPool) {
        this.runnable = runnable;
        this.useFixedPool = fixedPool;
        // ignored thread name
    }

    public PooledTask() {
        this(false);
    }

    /**
     * This constructor leaves runnable null, so run does nothing unless a subclass overrides it.
     */
    public PooledTask(boolean fixedPool) {
        this.useFixedPool = fixedPool;
    }

    @Override
    public void run() {
        if (this.runnable != null) {
            this.runnable.run();
        }
    }

    public void execute() {
        Runnable task = this;
        if (Logger.isDebug()) {
            task = new CountingTask(this);
        }
        if (this.useFixedPool) {
            fixedPool.submit(task);
        } else {
            cachedPool.submit(task);
        }
    }

    /**
     * Submits directly to the cached pool without the CountingTask wrapper. A null runnable is
     * ignored.
     */
    public static void executeCached(Runnable runnable) {
        if (runnable != null) {
            cachedPool.submit(runnable);
        }
    }
}
