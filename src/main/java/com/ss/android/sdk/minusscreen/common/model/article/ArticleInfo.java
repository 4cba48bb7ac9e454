package com.ss.android.sdk.minusscreen.common.model.article;

public class ArticleInfo {
}
