/*
 * Creates threads named from a fixed prefix plus a running number, so the threads of one pool read
 * as prefix-1, prefix-2 and so on.
 */
package com.ss.android.common.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;
    private AtomicInteger threadCount;

    public NamedThreadFactory(String namePrefix) {
        this.threadCount = new AtomicInteger();
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // The atomic counter keeps numbers unique when several threads are created at the same
        // time. Numbering starts at 1.
        int threadNumber = threadCount.incrementAndGet();
        String threadName = namePrefix + "-" + threadNumber;
        return new Thread(runnable, threadName);
    }
}
