/*
 * Background job that fetches playback data for one video and reports it to a MessageHandler.
 * urlType 0 builds a path-style signed request and 1 a query-string signed request; any other
 * value leaves the URL empty. The JSON data object is parsed into VideoData, and the outcome is
 * posted as message 10 on success or 11 otherwise, with the video id in the Bundle, unless
 * cancel() was called first.
 */
package com.ss.android.sdk.minusscreen.detail.video;

import android.os.Bundle;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.HexMd5Util;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayUrlTask extends JsonResultChecker {

    private String videoId;
    private int urlType = 0;
    private VideoData videoData;
    private MessageHandler handler;
    private boolean cancelled;

    public VideoPlayUrlTask(MessageHandler handler, int urlType, String videoId) {
        super();
        this.handler = handler;
        this.videoId = videoId;
        this.urlType = urlType;
    }

    @Override
    public void run() {
        super.run();
        // 11 stays unless the response parses with code 0; a parse failure after VideoData is
        // created still posts 11, but with a non-null object.
        int type = 11;
        try {
            String url = "";
            if (urlType == 0) {
                url = buildPlayApiUrl(videoId);
            } else if (urlType == 1) {
                url = buildLetvUrl(videoId);
            }
            String json = NetworkUtils.httpGet(20 * 1024, url, false, urlType == 0);
            if (!StringUtils.isEmpty(json)) {
                JSONObject root = new JSONObject(json);
                if (isResponseOk(root)) {
                    JSONObject data = root.optJSONObject("data");
                    videoData = new VideoData();
                    videoData.parse(data);
                    type = 10;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // cancel() only suppresses this message; the request itself has already run.
        if (!cancelled) {
            Message msg = handler.obtainMessage(type);
            Bundle data = new Bundle();
            data.putString("video_id", videoId);
            msg.setData(data);
            msg.obj = videoData; // may null
            handler.sendMessage(msg);
        }

    }

    /**
     * getInt throws JSONException when code is missing or not a number, which run() catches and
     * reports as 11.
     */
    public static boolean isResponseOk(JSONObject data) throws JSONException {
        int code = data.getInt("code");
        return code == 0;
    }

    private String buildLetvUrl(String videoId) {
        Map<String, String> map = new HashMap<>();
        map.put("user", "YOUR_LETV_USER_ID");
        map.put("video", videoId);
        map.put("vtype", "mp4");
        map.put("ts", String.valueOf(new Date().getTime() / 1000));
        // Signing concatenates each key and value with no separators in ascending key order (here
        // ts, user, video, vtype), appends a fixed constant and hashes the result with MD5. The
        // unordered HashMap is fine for the query string because only the sign depends on order.
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            sb.append(key).append(value);
        }
        sb.append("YOUR_LETV_SECRET_KEY");
        String sign = HexMd5Util.md5OfString(sb.toString());
        map.put("sign", sign);

        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        sb.delete(0, sb.length());
        sb.append("http://api.letvcloud.com/getplayurl.php");
        sb.append("?");
        for (Map.Entry<String, String> entry : entrySet) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Dropping the last character removes the trailing ampersand left by the loop.
        String url = sb.substring(0, sb.length() - 1);
        return url;
    }

    private String buildPlayApiUrl(String videoId) {
        Map<String, String> map = new HashMap<>();
        map.put("version", "1");
        map.put("user", "YOUR_PLAY_API_USER_ID");
        map.put("video", videoId);
        map.put("vtype", "mp4");
        // ts is computed once, in seconds since the epoch, so the signed value and the one in the
        // path match.
        String ts = String.valueOf(new Date().getTime() / 1000);
        map.put("ts", ts);
        SortedSet<String> keys = new TreeSet<>(map.keySet());
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = map.get(key);
            sb.append(key).append(value);
        }
        sb.append("YOUR_PLAY_API_SECRET_KEY");
        String sign = HexMd5Util.md5OfString(sb.toString());

        // The path segments follow a fixed order (version, user, ts, sign, vtype, video) that is
        // independent of the key order used for signing.
        ArrayList<String> parts = new ArrayList<>();
        parts.add("1");
        parts.add("YOUR_PLAY_API_USER_ID");
        parts.add(ts);
        parts.add(sign);
        parts.add("mp4");
        parts.add(videoId);

        sb.delete(0, sb.length());
        sb.append(ApiConstants.playUrlBase);

        for (String part : parts) {
            sb.append(part).append("/");
        }
        String url = sb.substring(0, sb.length() - 1);
        return url;
    }

    public void cancel() {
        cancelled = true;
    }
}
