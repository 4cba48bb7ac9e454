package com.ss.android.sdk.minusscreen.common.model.detail;

public class LabelItem {
}
