package com.ss.android.sdk.minusscreen.common.control.article;

public class ArticleQueryParams {
}
