package com.ss.android.sdk.minusscreen.common.model.info;

public class TagInfo {
}
