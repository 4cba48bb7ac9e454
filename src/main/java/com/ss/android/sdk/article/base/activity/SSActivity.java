package com.ss.android.sdk.article.base.activity;

public class SSActivity extends android.support.v4.app.FragmentActivity {
}
