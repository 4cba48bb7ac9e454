package com.ss.android.sdk.article.base.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.ss.android.sdk.article.base.util.ImageDownloader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tip a feed refresh may bring ("tips"): a text (or a template with %s for the count), how
 * long it shows, track urls, and the article or url that a click opens.
 */
public class TipInfo {
    public long groupId;
    public long itemId;
    public int aggrType;
    public String title;
    public String articleUrl;
    public String openUrl;
    public String fallbackUrl;
    public String plainText;
    public String textTemplate;
    public int durationSeconds;
    public List<String> trackUrls = new ArrayList<String>();
    /** Whether more items follow the refresh that brought the tip. */
    public boolean hasMore;
    /** Set when items that came back were already shown and were filtered out. */
    public boolean duplicated;

    public static TipInfo fromJson(JSONObject json) {
        if (json == null) return null;
        TipInfo tip = new TipInfo();
        tip.groupId = json.optLong("group_id");
        tip.itemId = json.optLong("item_id");
        tip.aggrType = json.optInt("aggr_type");
        tip.title = json.optString("title");
        tip.articleUrl = json.optString("article_url");
        tip.openUrl = json.optString("open_url");
        tip.fallbackUrl = json.optString("web_url");
        tip.plainText = json.optString("display_info");
        tip.textTemplate = json.optString("display_template");
        tip.durationSeconds = json.optInt("display_duration");
        JSONArray urls = json.optJSONArray("track_url_list");
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) tip.trackUrls.add(urls.optString(i));
        }
        return tip;
    }

    /** Opens the tip's article in the detail page. */
    public void open(FragmentActivity activity) {
        openArticle(activity, groupId, itemId > 0 ? itemId : groupId, title, null, articleUrl,
                true, true, null, null, aggrType);
    }

    /**
     * Opens an article: its own open url when it has one, else the detail page of groupId (or
     * the article url in the browser when there is no group).
     */
    public static void openArticle(Context context, long groupId, String title, String openUrl,
                                   String articleUrl, boolean fromFeed, boolean showComments,
                                   String category, String label, int aggrType) {
        openArticle(context, groupId, groupId, title, openUrl, articleUrl, fromFeed, showComments,
                category, label, aggrType);
    }

    private static void openArticle(Context context, long groupId, long itemId, String title,
                                    String openUrl, String articleUrl, boolean fromFeed,
                                    boolean showComments, String category, String label,
                                    int aggrType) {
        if (context == null) return;
        if (!TextUtils.isEmpty(openUrl) && ImageDownloader.openUrl(context, openUrl)) return;
        if (groupId > 0) {
            String url = "sslocal://detail?groupid=" + groupId + "&item_id=" + itemId
                    + "&aggr_type=" + aggrType + (TextUtils.isEmpty(label) ? "" : "&gd_label=" + label);
            ImageDownloader.openUrl(context, url);
        } else if (!TextUtils.isEmpty(articleUrl)) {
            ImageDownloader.openUrl(context, articleUrl);
        }
    }
}
