package com.ss.android.sdk.article.base.report;

public class ItemReportTask {
}
