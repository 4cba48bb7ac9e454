package com.ss.android.sdk.minusscreen.common.model.update;

public class UpdateItem {
}
