/*
 * Contract for showing a custom toast from text, optionally with a resource id, duration and
 * alignment.
 */
package com.ss.android.common.util;

public interface CustomToastHandler {
    void showCustomToast(String text);
    void showCustomToast(String text, int duration, int alignment);
    void showCustomToast(int resId, String text, int duration, int alignment);
}
