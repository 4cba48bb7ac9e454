package com.ss.android.sdk.article.base.app.holder;

public class BaseItemHolder {
}
