package com.ss.android.sdk.article.base.account.model;

public class ItemIdInfo {
}
