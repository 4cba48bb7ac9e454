package com.ss.android.common;

/**
 * The host's hook into network error reporting, set through NetErrorReporter.setCallback.
 */
public interface NetCallback {
}
