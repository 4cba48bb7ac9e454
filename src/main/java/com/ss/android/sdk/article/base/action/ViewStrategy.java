package com.ss.android.sdk.article.base.action;

public class ViewStrategy {
}
