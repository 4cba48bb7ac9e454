package com.ss.android.common;

import org.json.JSONObject;

/**
 * The base of the SDK's api tasks, with the checks they make on the server's JSON answers: an
 * answer succeeded when its "message" is "success"; a flag may come as a boolean, a number
 * (non-zero is true) or the strings "true"/"1".
 */
public class JsonResultChecker extends ApiThread {

    public JsonResultChecker() {
        super();
    }

    public JsonResultChecker(String name) {
        super(name);
    }

    public JsonResultChecker(Priority priority) {
        super(priority);
    }

    public JsonResultChecker(String name, Priority priority) {
        super(name, priority);
    }

    public static boolean isSuccess(JSONObject json) {
        return json != null && "success".equals(json.optString("message"));
    }

    public static boolean optBoolean(JSONObject json, String key, boolean fallback) {
        if (json == null || key == null || !json.has(key)) {
            return fallback;
        }
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if ("true".equalsIgnoreCase(s) || "1".equals(s)) {
                return true;
            }
            if ("false".equalsIgnoreCase(s) || "0".equals(s)) {
                return false;
            }
        }
        return fallback;
    }

    public static boolean getBoolean(JSONObject json, String key, boolean fallback) {
        return optBoolean(json, key, fallback);
    }
}
