package com.ss.android.sdk.article.base.app.db;

public class BaseDbHelper {
}
