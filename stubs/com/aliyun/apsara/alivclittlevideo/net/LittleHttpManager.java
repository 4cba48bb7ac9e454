package com.aliyun.apsara.alivclittlevideo.net;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the Alibaba Cloud little-video demo's LittleHttpManager (its maker serves it from
 * no registry here, and its demo server can't be reached): runs the user and STS requests, which
 * the stand-ins answer on this machine, off the main thread, one at a time, each under its URL so
 * that a page that goes can cancel it.
 */
public class LittleHttpManager {
    private static final LittleHttpManager INSTANCE = new LittleHttpManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, Future<?>> running = new HashMap<>();

    private LittleHttpManager() {
    }

    public static LittleHttpManager getInstance() {
        return INSTANCE;
    }

    /** Runs the request in the background; a request already under way for the URL is cancelled. */
    public synchronized void execute(final String url, final Runnable request) {
        cancelRequest(url);
        final Future<?>[] self = new Future<?>[1];
        // the task's own clean-up waits for this lock, so self[0] is set before it reads it
        self[0] = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    request.run();
                } finally {
                    synchronized (LittleHttpManager.this) {
                        if (running.get(url) == self[0]) {
                            running.remove(url);
                        }
                    }
                }
            }
        });
        running.put(url, self[0]);
    }

    /**
     * Cancels the request for the URL if it has not finished: one not started never runs, one
     * under way is interrupted and calls back no one.
     */
    public synchronized void cancelRequest(String url) {
        Future<?> future = running.remove(url);
        if (future != null) {
            future.cancel(true);
        }
    }
}
