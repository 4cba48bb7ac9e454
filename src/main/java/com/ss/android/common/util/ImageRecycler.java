package com.ss.android.common.util;

/**
 * Cancel token shared by an owner and the downloads it starts. A download notes the generation
 * when it begins and gives up once isCanceled(generation) says so: after clear() (the owner
 * stops; downloads started later run) or after release()/recycle() (the owner is gone; every
 * download stops).
 */
public class ImageRecycler {

    private volatile boolean released;
    private volatile int generation;

    public int getGeneration() {
        return generation;
    }

    public boolean isCanceled(int startedGeneration) {
        return released || generation != startedGeneration;
    }

    public void clear() {
        generation++;
    }

    public void release() {
        released = true;
        generation++;
    }

    public void recycle() {
        release();
    }
}
