package com.ss.android.sdk.article.base.app.cell;

public class BaseCellAdapter {
}
