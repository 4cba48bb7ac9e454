package com.ss.android.sdk.minusscreen.detail.video;

import org.json.JSONObject;

/**
 * The play API's answer for one video: its id and the stream to play.
 * {"video_id": "...", "video_list": {"video_1": {"main_url": "<Base64 URL>", "vwidth": 640,
 * "vheight": 360, "backup_url_1": "<Base64 URL>", "backup_url_2": "<Base64 URL>"}}}; the backups
 * may be missing.
 */
public class VideoData {

    public String videoId;
    public VideoInfo videoInfo;

    public static class VideoInfo {
        public int width;
        public int height;
        /**
         * Base64-encoded; VideoUtils.decodeBase64 gives the URL.
         */
        public String mainUrl;
        /**
         * Tried in turn when the main stream stalls (BackupUrlRetryTask); may be empty.
         */
        public String backupUrl1;
        public String backupUrl2;
    }

    /**
     * videoInfo stays null when the answer names no stream.
     */
    public void parse(JSONObject data) {
        if (data == null) {
            return;
        }
        videoId = data.optString("video_id");
        JSONObject list = data.optJSONObject("video_list");
        JSONObject info = list == null ? null : list.optJSONObject("video_1");
        if (info != null && info.optString("main_url").length() > 0) {
            videoInfo = new VideoInfo();
            videoInfo.width = info.optInt("vwidth");
            videoInfo.height = info.optInt("vheight");
            videoInfo.mainUrl = info.optString("main_url");
            videoInfo.backupUrl1 = info.optString("backup_url_1");
            videoInfo.backupUrl2 = info.optString("backup_url_2");
        }
    }
}
