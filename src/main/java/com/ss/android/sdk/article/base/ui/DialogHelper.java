package com.ss.android.sdk.article.base.ui;

public class DialogHelper {
}
