package com.ss.android.sdk.minusscreen.common.ui;

public interface ArticleClickListener {
}
