/*
 * Runs one feed load for ArticleFeedController as a raw AsyncTask. doInBackground turns the
 * controller's cells into articles, and onPostExecute hands a Boolean to the callback on the main
 * thread. The task writes the controller's articles and loadTask fields directly.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.os.AsyncTask;

import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.util.ArrayList;
import java.util.List;

class ArticleListTask extends AsyncTask {

    final int maxCount;

    final boolean refresh;

    final ArticleListQueryCallBack callBack;

    final ArticleFeedController controller;

    ArticleListTask(ArticleFeedController controller, int maxCount, boolean refresh, ArticleListQueryCallBack callBack) {
        this.controller = controller;
        this.maxCount = maxCount;
        this.refresh = refresh;
        this.callBack = callBack;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return queryArticles((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Boolean)result);
    }

    /**
     * A maxCount of zero or less becomes 3, and cells without an article are skipped. The result
     * is TRUE only when at least one article remains; any Throwable yields FALSE.
     */
    protected Boolean queryArticles(Void... params) {
        try {
            int realMaxCount = maxCount;
            if (realMaxCount <= 0) {
                realMaxCount = 3; // default count
            }
            List<CellRef> items = controller.fetchItems(realMaxCount, refresh);
            List<Article> articles = new ArrayList<>();
            if (items != null) {
                for (CellRef item : items) {
                    if (item.article != null) {
                        articles.add(item.article);
                    }
                }
            }
            if (!articles.isEmpty()) {
                controller.articles = articles;
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } catch (Throwable e) {

        }
        return Boolean.FALSE;
    }

    /**
     * A cancelled task returns before the callback and leaves loadTask alone, because the
     * controller has already replaced it. On FALSE the callback still receives
     * controller.articles, which is the earlier list or null.
     */
    protected void deliverResult(Boolean success) {
        super.onPostExecute(success);
        if (isCancelled()) {
            return;
        }
        try {
            if (callBack != null) {
                callBack.onArticleListReceived(success, controller.articles);
            }
        } catch (Throwable e) {

        }
        controller.loadTask = null;
    }

}
