package com.ss.android.sdk.minusscreen.common.category;

public class ItemDataHelper {
}
