package com.ss.android.common.util;

/**
 * Thrown when a download grows beyond the size its caller allows.
 */
public class DownloadFileTooLargeException extends Exception {

    public DownloadFileTooLargeException(String message) {
        super(message);
    }
}
