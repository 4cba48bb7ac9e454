package com.ss.android.sdk.article.base.helper;

public class AdOpenHelper {
}
