package com.ss.android.common.loader;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.common.util.PooledTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Loads things by key in the background, one task per key however many consumers (views) wait
 * for it. The newest request runs first (the oldest, for a fifo loader); beyond maxPending
 * waiting tasks the oldest is dropped.
 * At most maxThreads tasks run at once. Results come back on the main thread with every consumer
 * still waiting for that key. pause() holds the queue, resume() lets it run again, stop() drops
 * the waiting tasks; after destroy() nothing is delivered any more.
 */
public class TaskLoader<K, T, E, P, R> {

    public interface TaskCallback<K, T, E, P, R> {

        /** Runs on a background thread. */
        R doInBackground(K key, T param, E extra);

        /** Runs on the main thread. */
        void onLoaded(K key, T param, E extra, Collection<P> consumers, R result);
    }

    private final class Task implements Runnable {
        final K key;
        T param;
        E extra;
        final LinkedHashSet<P> consumers = new LinkedHashSet<>();
        boolean canceled;

        Task(K key, T param, E extra) {
            this.key = key;
            this.param = param;
            this.extra = extra;
        }

        @Override
        public void run() {
            R result = null;
            try {
                result = callback.doInBackground(key, param, extra);
            } finally {
                final R r = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(Task.this, r);
                    }
                });
            }
        }
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int maxPending;
    private final int maxThreads;
    private final boolean fifo;
    private final TaskCallback<K, T, E, P, R> callback;
    /** Waiting tasks, oldest first. */
    private final HashMap<K, Task> pending = new java.util.LinkedHashMap<>();
    private final HashMap<K, Task> running = new HashMap<>();
    private boolean paused;
    private boolean destroyed;

    public TaskLoader(int maxPending, int maxThreads, TaskCallback<K, T, E, P, R> callback) {
        this(maxPending, maxThreads, callback, false);
    }

    public TaskLoader(int maxPending, int maxThreads, TaskCallback<K, T, E, P, R> callback, boolean fifo) {
        this.maxPending = Math.max(1, maxPending);
        this.maxThreads = Math.max(1, maxThreads);
        this.callback = callback;
        this.fifo = fifo;
    }

    /** Queues key (or joins the task already queued or running for it) for consumer. */
    public synchronized void loadData(K key, T param, E extra, P consumer) {
        if (destroyed || key == null) {
            return;
        }
        Task task = running.get(key);
        if (task == null) {
            task = pending.remove(key);
            if (task == null) {
                task = new Task(key, param, extra);
            } else {
                task.param = param;
                task.extra = extra;
            }
            pending.put(key, task);
            while (pending.size() > maxPending) {
                Iterator<K> oldest = pending.keySet().iterator();
                oldest.next();
                oldest.remove();
            }
        }
        if (consumer != null) {
            task.consumers.add(consumer);
        }
        schedule();
    }

    public void enqueue(K key, T param, E extra, P consumer) {
        loadData(key, param, extra, consumer);
    }

    /** The consumer no longer waits; a waiting task nobody waits for (or any, for null) goes. */
    public synchronized void cancelTask(K key, P consumer) {
        Task task = pending.get(key);
        if (task == null) {
            task = running.get(key);
        }
        if (task == null) {
            return;
        }
        if (consumer != null) {
            task.consumers.remove(consumer);
        }
        if ((consumer == null || task.consumers.isEmpty()) && pending.remove(key) != null) {
            task.canceled = true;
        }
    }

    public void cancel(K key, P consumer) {
        cancelTask(key, consumer);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        schedule();
    }

    /** Drops every waiting task. */
    public synchronized void stop() {
        pending.clear();
    }

    public void clear() {
        stop();
    }

    public synchronized void destroy() {
        destroyed = true;
        pending.clear();
    }

    private void schedule() {
        while (!paused && !destroyed && running.size() < maxThreads && !pending.isEmpty()) {
            K next = null;
            for (K k : pending.keySet()) {
                next = k;
                if (fifo) {
                    break;
                }
            }
            Task task = pending.remove(next);
            running.put(next, task);
            PooledTask.executeCached(task);
        }
    }

    private void deliver(Task task, R result) {
        Collection<P> consumers;
        synchronized (this) {
            if (running.get(task.key) == task) {
                running.remove(task.key);
            }
            schedule();
            if (destroyed || task.canceled) {
                return;
            }
            consumers = new ArrayList<>(task.consumers);
        }
        callback.onLoaded(task.key, task.param, task.extra, consumers, result);
    }
}
