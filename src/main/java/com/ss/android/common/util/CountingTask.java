/*
 * Wraps a PooledTask so that the shared PooledTask.threadCounter goes up before the task runs and
 * down afterwards, logging the count each time. An Exception thrown by the task is logged instead
 * of propagating.
 */
package com.ss.android.common.util;

class CountingTask implements Runnable {

    final PooledTask task;

    CountingTask(PooledTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Logger.debug("ThreadPlus", "thread count: " + PooledTask.threadCounter.incrementAndGet());
        try {
            task.run();
        } catch (Exception e) {
            Logger.error("ThreadPlus", "Thread crashed!", e);
        }
        Logger.debug("ThreadPlus", "thread count: " + PooledTask.threadCounter.decrementAndGet());
    }
}
