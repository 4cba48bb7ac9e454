package com.ss.android.common.app;

public interface GifDepend {

}
