package com.ss.android.sdk.article.base.network;

public class ArticleBase {
}
