/*
 * Fetches a page for the detail view: doInBackground builds request headers from activity fields
 * and downloads the URL through ImageDownloader with a limit argument of 512 * 1000 = 512000, and
 * onLoaded passes the URL, the Long key and the HttpResponse to onWapContentLoaded.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.loader.AsyncLoader.LoaderCallback;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.util.ImageDownloader;
import com.ss.android.sdk.article.base.model.HttpResponse;

import java.util.HashMap;
import java.util.Map;

class ContentFetchCallback implements LoaderCallback<String, Long, Void, Void, HttpResponse> {
    final DetailActivity activity;

    ContentFetchCallback(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public HttpResponse doInBackground(String req, Long reqId, Void extra) {

        // 1. 定义一个header列表
        Map<String, String> headerList = new HashMap<>();
        // gzip is always requested, while Referer and User-Agent are added only when their
        // activity field is non-empty.
        headerList.put("Accept-Encoding", "gzip");

        // 2. 给定的上一页不为空，则将其put到header列表中
        if(!StringUtils.isEmpty(activity.pageUrl)){
            headerList.put("Referer", activity.pageUrl);
        }
        //3. 给定的User-Agent不为空，则将其put到header列表中
        if(!StringUtils.isEmpty(activity.pageTitle)){
            // The User-Agent value comes from activity.pageTitle, so whatever that field holds is
            // sent as the agent string.
            headerList.put("User-Agent", activity.pageTitle);
        }
        // 4. 加载数据
        return ImageDownloader.download(req, 512 * 1000, headerList);
    }

    @Override
    public void onLoaded(String originUrl, Long reqId, Void extra, Void reqType, HttpResponse result) {
       activity.onWapContentLoaded(originUrl, reqId, result);
    }
}
