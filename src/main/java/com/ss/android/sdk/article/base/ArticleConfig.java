package com.ss.android.sdk.article.base;

/** The SDK server's urls that the report and partner tasks use. */
public class ArticleConfig {
    public static final String API_HOST = "https://ib.snssdk.com";
    public static final String PARTNER_INFO_URL = API_HOST + "/2/article/partner_info/";
    public static final String reportUrl = API_HOST + "/2/user/report/";
    public static final String ITEM_REPORT_URL = API_HOST + "/2/article/report/";
    public static final String AD_EVENT_URL = API_HOST + "/2/ad/event/";
    public static final String SETTINGS_URL = API_HOST + "/2/article/settings/";
}
