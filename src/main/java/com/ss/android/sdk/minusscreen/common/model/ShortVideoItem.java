package com.ss.android.sdk.minusscreen.common.model;

public class ShortVideoItem {
}
