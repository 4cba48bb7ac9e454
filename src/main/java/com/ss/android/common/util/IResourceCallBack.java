package com.ss.android.common.util;

/**
 * Lets the host app answer resource look-ups by name before ResourcesId tries its own package.
 */
public interface IResourceCallBack {

    int getId(String type, String name);

    int[] getStyleableInts(String type, String name);

    int getStyleableInt(String type, String name);
}
