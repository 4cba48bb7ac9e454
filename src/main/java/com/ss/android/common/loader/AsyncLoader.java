package com.ss.android.common.loader;

import java.util.Collection;
import java.util.List;

import com.ss.android.common.load.LoadTask;

/**
 * A TaskLoader whose callback hears each result once, with the one extra value P given when the
 * task was queued (the first, when several queued the same key).
 */
public class AsyncLoader<K, T, E, P, R> {

    public interface LoaderCallback<K, T, E, P, R> {

        /** Runs on a background thread. */
        R doInBackground(K key, T param, E extra);

        /** Runs on the main thread. */
        void onLoaded(K key, T param, E extra, P p, R result);
    }

    private final TaskLoader<K, T, E, P, R> loader;

    public AsyncLoader(LoaderCallback<K, T, E, P, R> callback) {
        this(16, 2, callback);
    }

    public AsyncLoader(int maxPending, int maxThreads, LoaderCallback<K, T, E, P, R> callback) {
        this(maxPending, maxThreads, callback, false);
    }

    /** fifo: the oldest waiting task runs first. */
    public AsyncLoader(int maxPending, int maxThreads, final LoaderCallback<K, T, E, P, R> callback, boolean fifo) {
        loader = new TaskLoader<>(maxPending, maxThreads, new TaskLoader.TaskCallback<K, T, E, P, R>() {
            @Override
            public R doInBackground(K key, T param, E extra) {
                return callback.doInBackground(key, param, extra);
            }

            @Override
            public void onLoaded(K key, T param, E extra, Collection<P> consumers, R result) {
                P p = consumers.isEmpty() ? null : consumers.iterator().next();
                callback.onLoaded(key, param, extra, p, result);
            }
        }, fifo);
    }

    public void loadData(K key, T param, E extra, P p) {
        loader.loadData(key, param, extra, p);
    }

    public void load(K key, T param, E extra, P p) {
        loadData(key, param, extra, p);
    }

    public void enqueue(K key, T param, E extra, P p) {
        loadData(key, param, extra, p);
    }

    public void execute(K key, T param, E extra, P p) {
        loadData(key, param, extra, p);
    }

    @SuppressWarnings("unchecked")
    public void loadDataList(List<LoadTask> tasks) {
        for (LoadTask task : tasks) {
            loadData((K) task.key, (T) task.param, (E) task.extra, (P) task.p);
        }
    }

    public void cancelTask(K key, P p) {
        loader.cancelTask(key, p);
    }

    public void pause() {
        loader.pause();
    }

    public void resume() {
        loader.resume();
    }

    public void stop() {
        loader.stop();
    }

    public void clear() {
        loader.stop();
    }

    public void destroy() {
        loader.destroy();
    }
}
