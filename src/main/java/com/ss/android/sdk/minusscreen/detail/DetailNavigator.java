/*
 * Routes article, essay and search requests to activities. openDetail sends articles flagged for
 * web viewing to BrowserActivity with the article URL and options for swipe, animation and
 * toolbar, and sends everything else, a null article included, to DetailActivity with the caller's
 * extras copied in by putExtras. The fragment variant always targets DetailActivity, and essay
 * requests are delegated to EssayDetailActivity's own start methods.
 */
package com.ss.android.sdk.minusscreen.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.BrowserActivity;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.ui.ArticleClickListener;
import com.ss.android.sdk.minusscreen.detail.ui.DetailActivity;
import com.ss.android.sdk.minusscreen.detail.ui.essay.EssayDetailActivity;
import com.ss.android.sdk.minusscreen.detail.ui.search.SearchActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DetailNavigator implements ArticleClickListener {

    @Override
    public void openDetail(Context context, HashMap<String, Object> extraMap, Article article, boolean newTask) {
        Intent detailIntent = null;
        // A null article falls to the DetailActivity branch, which reads only extraMap.
        if (article != null && article.shouldOpenWithWebView()) {
            detailIntent = new Intent(context, BrowserActivity.class);
            detailIntent.putExtra("use_swipe", true);
            detailIntent.putExtra("use_anim", true);
            detailIntent.putExtra("show_toolbar", true);
            detailIntent.setData(Uri.parse(article.mArticleUrl));
            if (!StringUtils.isEmpty(article.mSource)) {
                detailIntent.putExtra("title", article.mSource);
            }
        } else {
            detailIntent = new Intent(context, DetailActivity.class);
            putExtras(detailIntent, extraMap);
        }
        ActivityLauncher.startActivity(context, detailIntent);
    }

    @Override
    public void openDetailFromFragment(Context context, Fragment fragment, HashMap<String, Object> extraMap, int requestCode, Article article, boolean newTask) {
        Intent detailIntent = new Intent(context, DetailActivity.class);
        putExtras(detailIntent, extraMap);
        // requestCode 0 means no result is wanted and a plain start is used; any other value goes
        // through startActivityForResult, so the fragment gets the result back under that code.
        if(requestCode == 0){
            fragment.startActivity(detailIntent);
        }else{
            fragment.startActivityForResult(detailIntent, requestCode);
        }
    }

    @Override
    public void openEssayDetail(Context context, FeedItem favoriteCell, boolean showComment, String enterFrom) {
        EssayDetailActivity.start(context, favoriteCell, showComment, enterFrom);
    }

    @Override
    public void openEssayDetailById(Context context, long id, boolean showComment) {
        EssayDetailActivity.startWithId(context, id, showComment);
    }

    @Override
    public void openSearch(Context context) {
        // A null context is ignored instead of throwing.
        if (context == null) {
            return;
        }
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    /**
     * Copies each map entry into the intent by its runtime type. Integer, String and Boolean are
     * checked before Serializable because all three are also Serializable; entries with null
     * values or values of no listed type are skipped silently, and a null map adds nothing. For
     * example {"id": 5, "from": "feed"} adds an Integer extra and a String extra.
     */
    protected void putExtras(Intent intent, HashMap<String, Object> extraMap) {
        if (null != extraMap) {
            Iterator<Map.Entry<String, Object>> iterator = extraMap.entrySet().iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, Object> element = iterator.next();
                final Object object = element.getValue();
                if (object instanceof Integer) {
                    intent.putExtra(element.getKey(), (Integer) element.getValue());
                } else if (object instanceof String) {
                    intent.putExtra(element.getKey(), (String) element.getValue());
                } else if (object instanceof Boolean) {
                    intent.putExtra(element.getKey(), (Boolean) element.getValue());
                } else if (object instanceof Serializable) {
                    intent.putExtra(element.getKey(), (Serializable) element.getValue());
                }
            }
        }
    }
}
