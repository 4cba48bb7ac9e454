package com.ss.android.sdk.article.base.activity;

public class BaseSdkActivity extends SSActivity {
}
