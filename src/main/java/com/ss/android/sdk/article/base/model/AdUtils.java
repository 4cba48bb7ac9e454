package com.ss.android.sdk.article.base.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of an ad as the feed and detail APIs send it: ids, type, urls of the app or the
 * page it opens, log extra and track urls. Subclasses parse their own fields after parseAd.
 */
public class AdUtils {
    /** Ad types: 1 app download, 2 web page, 3 action (call, form). */
    public int adType;
    public int type;
    public long id;
    public long adId;
    public long groupId;
    public long itemId;
    public String logExtra;
    public String url;
    public String openUrl;
    public String webUrl;
    public String webTitle;
    public String imageUrl;
    public String packageName;
    public String appName;
    public String downloadUrl;
    public String extraName;
    public JSONObject extraParams;
    public String clickTrackUrl;
    public List<String> trackUrls;
    public List<String> clickTrackUrls;

    public void parseAd(JSONObject ad) {
        if (ad == null) return;
        id = ad.optLong("id");
        adId = ad.optLong("ad_id", id);
        adType = getAdType(ad);
        type = ad.optInt("type", adType);
        groupId = ad.optLong("group_id");
        itemId = ad.optLong("item_id");
        logExtra = ad.optString("log_extra");
        url = ad.optString("url");
        openUrl = ad.optString("open_url");
        webUrl = ad.optString("web_url");
        webTitle = ad.optString("web_title");
        imageUrl = ad.optString("image_url");
        packageName = ad.optString("package");
        appName = ad.optString("app_name");
        downloadUrl = ad.optString("download_url");
        extraName = ad.optString("extra_name");
        extraParams = ad.optJSONObject("extra_params");
        clickTrackUrl = ad.optString("click_track_url");
        trackUrls = parseTrackUrls(ad.optString("track_url_list"));
        clickTrackUrls = parseTrackUrls(ad.optString("click_track_url_list"));
    }

    public void parseJson(JSONObject obj) {
        parseAd(obj);
    }

    /** An ad needs an id and something to open. */
    public boolean isValidAd() {
        return adId > 0 && (notEmpty(url) || notEmpty(openUrl) || notEmpty(webUrl) || notEmpty(downloadUrl));
    }

    public boolean isValid() {
        return isValidAd();
    }

    public static int getAdType(JSONObject ad) {
        if (ad == null) return 0;
        String type = ad.optString("type");
        if ("app".equals(type)) return 1;
        if ("web".equals(type)) return 2;
        if ("action".equals(type)) return 3;
        return ad.optInt("ad_type", ad.optInt("type", 0));
    }

    /** Track urls come as a JSON array of strings. */
    public static List<String> parseTrackUrls(String json) {
        List<String> urls = new ArrayList<String>();
        if (!notEmpty(json)) return urls;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (notEmpty(url)) urls.add(url);
            }
        } catch (Exception e) {
        }
        return urls;
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
