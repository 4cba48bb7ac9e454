package com.ss.android.common;

import com.ss.android.common.util.NamedThreadFactory;
import com.ss.android.common.util.PooledTask;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A task for the SDK's api calls. start() and execute() queue it on a small shared pool that
 * runs higher priorities first and equal priorities in the order queued; IMMEDIATE skips the
 * queue and runs at once on the cached pool.
 */
public class ApiThread extends PooledTask implements Comparable<ApiThread> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private static final AtomicLong sequence = new AtomicLong();

    private static final ThreadPoolExecutor apiPool;

    static {
        apiPool = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory("ApiThread"));
        apiPool.allowCoreThreadTimeOut(true);
    }

    private final String name;
    private final Priority priority;
    private long order;

    public ApiThread() {
        this(null, Priority.NORMAL);
    }

    public ApiThread(String name) {
        this(name, Priority.NORMAL);
    }

    public ApiThread(Priority priority) {
        this(null, priority);
    }

    public ApiThread(String name, Priority priority) {
        this.name = name;
        this.priority = priority == null ? Priority.NORMAL : priority;
    }

    public String getName() {
        return name;
    }

    public void start() {
        execute();
    }

    @Override
    public void execute() {
        if (priority == Priority.IMMEDIATE) {
            PooledTask.executeCached(this);
        } else {
            order = sequence.incrementAndGet();
            apiPool.execute(this);
        }
    }

    @Override
    public int compareTo(ApiThread other) {
        if (priority != other.priority) {
            return other.priority.ordinal() - priority.ordinal();
        }
        return Long.compare(order, other.order);
    }
}
