package com.ss.android.common.app;

/**
 * What the GIF views need from the host: their styleable ids, looked up by name.
 */
public interface GifDepend {

    int[] getStyleableInts(String styleable, String name);

    int getStyleableInt(String styleable, String name);

    void setAdapter(GifDepend adapter);
}
