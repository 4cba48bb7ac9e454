package com.ss.android.sdk.minusscreen.common.model.content;

public class CardCommonItem {
}
