package com.ss.android.common.util;

/**
 * Told how far (0..100) a download for a key has come.
 */
public interface ProgressListener<T> {

    void onProgress(int progress, T key);
}
