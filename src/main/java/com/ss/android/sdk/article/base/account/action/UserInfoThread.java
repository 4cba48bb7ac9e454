/*
 * Fetches the signed-in user's profile, or in bind mode calls the SSO callback URL with a
 * platform's credentials, and reports the result to a Handler. run builds the GET URL, reads the
 * JSON "message" field and, on "success", converts "data" with parseUserInfo into a UserInfo sent
 * as message 1001. arg1 carries successArg, except in bind mode where it is set only when the
 * server marks the platform as new, and arg2 carries the request code. Every other outcome falls
 * through to a single 1002 message whose arg1 holds the error code.
 */
package com.ss.android.sdk.article.base.account.action;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.util.ImageDownloader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoThread extends JsonResultChecker {
    final Context context;
    final Handler handler;
    final int requestCode;
    final int successArg;
    final String authCode;

    /**
     * Chooses the URL, enables the "connect_switch" error code and changes the arg1 rule on
     * success.
     */
    final boolean bindMode;

    final String platform;
    final String accessToken;
    final String expiresIn;
    final String uid;

    public static class UserInfo {
        public String userName;
        public int gender;
        public String screenName;
        public String description;
        public boolean statusFlag;
        public long userId;
        public String avatarUrl;
        /**
         * Keyed by platform name; a repeated platform entry replaces the earlier one.
         */
        public final Map<String, ActionUser> platforms = new HashMap<String, ActionUser>();
        public long pgcMediaId;
        public String pgcName;
        public String pgcAvatarUrl;
        public boolean verified;

        public UserInfo() {
        }
    }

    /**
     * Plain profile fetch with no platform credentials.
     */
    public UserInfoThread(Context context, Handler handler, int requestCode, int successArg) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.requestCode = requestCode;
        this.bindMode = false;
        this.platform = null;
        this.accessToken = null;
        this.expiresIn = null;
        this.uid = null;
        this.authCode = null;
        this.successArg = successArg;
    }

    /**
     * Bind mode: the platform name and the non-empty token, expiry and uid are appended to the SSO
     * callback URL.
     */
    public UserInfoThread(Context context, Handler handler, int requestCode, String platform,
            String token, String expiresIn, String uid, int successArg) {
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.requestCode = requestCode;
        this.bindMode = true;
        this.platform = platform;
        accessToken = token;
        this.expiresIn = expiresIn;
        this.uid = uid;
        this.authCode = null;
        this.successArg = successArg;
    }

    @Override
    public void run() {
        // Stays 18 for an empty response, an unknown status, or an error whose name is not
        // recognized.
        int errorCode = 18;
        try {
            StringBuilder url = new StringBuilder();
            if (bindMode) {
                url.append(SpipeData.ssoCallbackUrl);
                // Each value is URI-encoded, and empty optional values are left out; a token "a b"
                // with no uid gives "?platform=p&access_token=a%20b".
                url.append("?platform=").append(Uri.encode(platform));
                if (!StringUtils.isEmpty(accessToken)) {
                    url.append("&access_token=").append(Uri.encode(accessToken));
                }
                if (!StringUtils.isEmpty(expiresIn)) {
                    url.append("&expires_in=").append(Uri.encode(expiresIn));
                }
                if (!StringUtils.isEmpty(uid)) {
                    url.append("&uid=").append(Uri.encode(uid));
                }
                if (!StringUtils.isEmpty(authCode)) {
                    url.append("&code=").append(Uri.encode(authCode));
                }

            } else {
                url.append(SpipeData.userInfoUrl);
            }
            String result = NetworkUtils.httpGet(4096, url.toString());
            if (result != null && result.length() != 0) {
                JSONObject json = new JSONObject(result);
                // getString throws when "message" is missing, so that case is reported with a code
                // derived from the exception.
                String status = json.getString("message");
                if ("error".equals(status)) {
                    JSONObject datas = json.getJSONObject("data");
                    // "session_expired" maps to 105 in both modes; "connect_switch" maps to 111
                    // only in bind mode.
                    if ("session_expired".equals(datas.optString("name"))) {
                        errorCode = 105;
                    } else if (bindMode && "connect_switch".equals(datas.optString("name"))) {
                        errorCode = 111;
                    }
                } else if ("success".equals(status)) {
                    JSONObject userinfo = json.getJSONObject("data");
                    UserInfo info = parseUserInfo(userinfo);
                    // In bind mode arg1 is successArg only when "new_platform" is "1", otherwise
                    // 0; a plain fetch always uses successArg.
                    int arg = 0;
                    if (bindMode) {
                        String newPlatform = json.optString("new_platform");
                        if ("1".equals(newPlatform)) {
                            arg = successArg;
                        }
                    } else {
                        arg = successArg;
                    }
                    Message msg = handler.obtainMessage(1001);
                    msg.obj = info;
                    msg.arg1 = arg;
                    msg.arg2 = requestCode;
                    handler.sendMessage(msg);
                    return;
                } else {
                    Logger.d("snssdk", "user_info status: " + status);
                }
            }
        } catch (Throwable t) {
            errorCode = ImageDownloader.getErrorCode(context, t);
        }
        // Reached by every path except success, including exceptions, whose code comes from
        // getErrorCode.
        Message msg = handler.obtainMessage(1002);
        msg.arg1 = errorCode;
        msg.arg2 = requestCode;
        handler.sendMessage(msg);
    }

    /**
     * Throws when "connects" is missing or an entry lacks "platform"; entries with an empty
     * platform name are skipped.
     */
    public static UserInfo parseUserInfo(JSONObject userinfo) throws JSONException {
        UserInfo info = new UserInfo();
        info.userName = userinfo.optString("name");
        info.gender = userinfo.optInt("gender");
        info.screenName = userinfo.optString("screen_name");
        info.description = userinfo.optString("description");
        info.statusFlag = userinfo.optBoolean("is_generated");
        info.avatarUrl = userinfo.optString("avatar_url");
        info.userId = userinfo.optLong("user_id", 0L);
        info.verified = userinfo.optBoolean("user_verified");
        JSONArray connectsJson = userinfo.getJSONArray("connects");
        int size = connectsJson.length();
        long now = System.currentTimeMillis();
        for (int i = 0; i < size; i++) {
            JSONObject item = connectsJson.getJSONObject(i);
            String platform = item.getString("platform");
            if (platform != null && platform.length() != 0) {
                ActionUser au = new ActionUser(platform, 0, 0);
                au.platformScreenName = item.optString("platform_screen_name");
                au.profileImageUrl = item.optString("profile_image_url");
                au.platformUid = item.optString("platform_uid");
                long expires_in = item.optLong("expires_in");
                // expires_in is in seconds and expireTime is an absolute time in milliseconds;
                // 3600 gives now plus 3,600,000, and a non-positive value leaves expireTime as
                // constructed.
                if (expires_in > 0) {
                    au.expireTime = (now + 1000 * expires_in);
                }
                au.expiresIn = expires_in;
                info.platforms.put(platform, au);
            }
        }
        // The media block is optional; without it the pgc fields keep their defaults.
        JSONObject mediaJson = userinfo.optJSONObject("media");
        if (mediaJson != null) {
            info.pgcAvatarUrl = mediaJson.optString("avatar_url");
            info.pgcMediaId = mediaJson.optLong("id");
            info.pgcName = mediaJson.optString("name");
        }
        return info;
    }
}
