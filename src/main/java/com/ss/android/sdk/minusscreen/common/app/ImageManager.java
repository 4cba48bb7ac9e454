package com.ss.android.sdk.minusscreen.common.app;

public class ImageManager {
}
