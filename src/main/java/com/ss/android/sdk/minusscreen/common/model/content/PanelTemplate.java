/*
 * Describes one panel template read from JSON by extractFields, with isValid checking the required
 * fields and isExpired comparing the refresh interval against lastTimestamp. Fields read with
 * optString or optInt are replaced on every call, while templateHtml, lastTimestamp and data are
 * only replaced when the JSON brings a non-empty or positive value.
 */
package com.ss.android.sdk.minusscreen.common.model.content;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import org.json.JSONObject;

/**
 * Model for Panel template.
 */
public class PanelTemplate {
    public long id;
    public String baseUrl;
    public String templateUrl;
    public String dataUrl;
    public String dataCallback;

    public String templateMd5 = "";
    public String templateHtml = "";

    public int refreshInterval;
    public long lastTimestamp;

    public int cellHeight;

    public boolean isDeleted;

    public boolean isFetching = false;
    public boolean dataFlag;
    public boolean isEnabled = true;
    /** The panel's page has loaded in its web view; kept while the app runs only. */
    public boolean loaded = false;
    /** The feed brought a template other than the stored one; templateUnchanged is its inverse. */
    public boolean templateChanged;
    public boolean templateUnchanged;
    public JSONObject data = new JSONObject();

    public void extractFields(JSONObject obj) {
        try {
            id = obj.optLong("id");
            baseUrl = obj.optString("base_url");
            templateUrl = obj.optString("template_url");
            templateMd5 = obj.optString("template_md5");
            dataUrl = obj.optString("data_url");
            dataCallback = obj.optString("data_callback");
            cellHeight = obj.optInt("cell_height");
            // refresh_interval is in seconds; a value below 10, or a missing key read as 0,
            // becomes 10.
            int refreshIntervalInSeconds = obj.optInt("refresh_interval");
            // Set the minimum refresh interval to avoid too frequent refreshes.
            refreshInterval = Math.max(refreshIntervalInSeconds, 10);
            isDeleted = obj.optBoolean("is_deleted");

            String html = obj.optString("template_html");
            if (!StringUtils.isEmpty(html)) {
                templateHtml = html;
            }

            String timeString = obj.optString("last_timestamp");
            if (!StringUtils.isEmpty(timeString)) {
                // A non-numeric string throws here; the catch below logs it, and data and dataFlag
                // keep the values they had before the call.
                long timestamp = Long.valueOf(timeString);
                if (timestamp > 0) {
                    lastTimestamp = timestamp;
                }
            }

            String dataString = obj.optString("data");
            if (!StringUtils.isEmpty(dataString)) {
                data = new JSONObject(dataString);
            }
            String flag = obj.optString("data_flag");
            // Boolean.valueOf gives true only for the text true in any letter case; anything else,
            // including a missing key, gives false.
            dataFlag = Boolean.valueOf(flag);
        } catch (Exception e) {
            Logger.e("Panel", "exception in extractFields " + e.toString());
        }
    }

    public boolean isValid() {
        return id > 0 && ImageDownloader.isValidUrl(templateUrl) && ImageDownloader.isValidUrl(dataUrl)
                && !StringUtils.isEmpty(dataCallback) && cellHeight > 0;
    }

    public boolean isExpired() {
        // refreshInterval is in seconds and the timestamps in milliseconds, so with interval 10
        // and lastTimestamp 0 the template is always expired, while with lastTimestamp set 5000 ms
        // ago it is not yet.
        return refreshInterval * 1000L <= System.currentTimeMillis() - lastTimestamp;
    }

}
