package com.ss.android.common.util;

/**
 * Cancel flag shared by an owner and the downloads it starts: once the owner releases it (on
 * stop or destroy), a running download sees isCanceled() and gives up.
 */
public class ImageRecycler {

    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void release() {
        canceled = true;
    }

    public void recycle() {
        release();
    }

    public void clear() {
        release();
    }
}
