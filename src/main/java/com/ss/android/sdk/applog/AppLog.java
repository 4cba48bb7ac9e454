/*
 * Keeps one process-wide analytics logger that fills a JSON header with app and device fields,
 * restores a saved access token, and starts a startup worker only after the header is ready.
 * Static entry points look up that single instance and either copy its identifiers into request
 * parameters or hand events, misc logs and user-agent changes to the base class queue. The client
 * key, user id and sdk version live in static fields, and changes to the header are announced
 * through notifyHeaderChanged. A registration response may carry a new access token, which is
 * written to the header and saved in the "applog_stats" preferences.
 */
package com.ss.android.sdk.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.sdk.applog.base.BaseAppLog;
import com.ss.android.sdk.applog.base.BaseAppLogStore;
import com.ss.android.sdk.applog.base.BaseLogSender;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class AppLog extends BaseAppLog {

    /**
     * Guards the sDisabled check and the creation of sInstance; CrashAppLog takes the same lock
     * and assigns the same field, so whichever getter runs first decides the instance's class.
     */
    protected static final Object sLock = new Object();
    protected static AppLog sInstance;

    /**
     * Shared key list: the base logger gets it through getHeaderKeys and the store through
     * AppLogStore.getKeys, so both work from the same header fields.
     */
    public static final String[] sKeys = {
            "appkey", "udid", "openudid", "sdk_version", "package",
            "channel", "display_name", "app_version", "version_code", "timezone",
            "access", "os", "os_version", "os_api", "device_model",
            "language", "resolution", "display_density", "mc",
            "carrier", "clientudid",
            "install_id",
            "device_id",
            "sig_hash",
            "aid",
            "push_sdk",
            "rom",
            "access_token",
            "client_key"
    };

    /**
     * Stays 0 until setUserId is called, so addCommonParams sends "0" before that.
     */
    private static AtomicLong sUserId = new AtomicLong();
    /**
     * Written into the header only by initHeader at construction; a later setClientKey changes
     * what addCommonParams sends but not the header.
     */
    private static String sClientKey = "";
    private static int sSdkVersion = 1;

    /**
     * Starts empty, so initHeader writes an empty token before loadFromPrefs can restore a saved
     * one.
     */
    private String accessToken = "";

    /**
     * initHeader runs after field initialisers, so the header first gets an empty access token and
     * the last sdk_version set. loadFromPrefs then replaces the token if a saved non-empty one exists. The
     * startup thread starts only when header init succeeded.
     */
    protected AppLog(Context context) {
        super(context);
        mInitialized = initHeader(mHeader, context);
        loadFromPrefs();
        if (mInitialized) {
            new StartupThread().start();
        }
    }

    /**
     * The instance is read under sLock, but its fields are read after the lock is released;
     * nothing is added when logging is disabled or no instance exists yet.
     */
    public static void addCommonParams(Map<String, String> params) {
        AppLog log = null;
        synchronized (sLock) {
            if (!sDisabled)
                log = sInstance;
        }
        if (log == null) return;
        // Each null identifier is skipped rather than written as a null value.
        String var = log.mOpenUdid;
        if (var != null) params.put("openudid", var);
        var = log.mClientUdid;
        if (var != null) params.put("clientudid", var);
        var = log.mInstallId;
        if (var != null) params.put("install_id", var);
        var = log.mDeviceId;
        if (var != null) params.put("device_id", var);
        var = log.accessToken;
        if (var != null) params.put("access_token", var);
        var = AppLog.sClientKey;
        if (var != null) params.put("client_key", var);
        // user_id is always added as a decimal string, for example 42 after setUserId(42) gives
        // "42".
        var = String.valueOf(AppLog.sUserId.get());
        params.put("user_id", var);
    }

    /**
     * Kept for an instance created later; an existing instance also updates its header.
     */
    public static void setSdkVersion(int sdkVersion) {
        sSdkVersion = sdkVersion;
        AppLog log = sInstance;
        if (log != null) {
            // The header is locked while it is changed; a failed put is ignored, and
            // notifyHeaderChanged is still called.
            synchronized (log.mHeader) {
                try {
                    log.mHeader.put("sdk_version", sdkVersion);
                } catch (Exception e) {
                }
            }
            log.notifyHeaderChanged();
        }
    }

    public static String getClientKey() {
        return sClientKey;
    }

    public static void setClientKey(String clientKey) {
        sClientKey = clientKey;
    }

    /**
     * Returns null until getInstance or getCrashInstance has created the instance.
     */
    public static String getAccessToken() {
        AppLog log = sInstance;
        return log != null ? log.accessToken : null;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getDeviceId() {
        AppLog log = sInstance;
        return log != null ? log.mDeviceId : null;
    }

    /**
     * Ignored when there is no instance, the value is empty, or it equals the current sUserAgent;
     * the update is applied later through the queue, and sUserAgent is not set here.
     */
    public static void setUserAgent(String userAgent) {
        AppLog log = sInstance;
        if (log == null ||
                TextUtils.isEmpty(userAgent) ||
                userAgent.equals(sUserAgent)) {
            return;
        }
        BaseAppLog.QueueItem item;
        item = new BaseAppLog.QueueItem(BaseAppLog.ActionQueueType.UA_UPDATE);
        item.data = userAgent;
        log.enqueue(item);
    }

    /**
     * Returns null while logging is disabled; it builds on the application context, so the
     * instance does not hold on to an Activity.
     */
    public static AppLog getInstance(Context context) {
        synchronized (sLock) {
            if (sDisabled) return null;
            if (sInstance == null) {
                sInstance = new AppLog(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    /**
     * Contexts that are not Activities are ignored; the first Activity call may create the
     * instance.
     */
    public static void onActivityResumed(Context context) {
        if (context instanceof Activity) {
            AppLog log = getInstance(context);
            if (log != null) log.onResume((Activity) context);
        }
    }

    public static void onActivityPaused(Context context) {
        if (context instanceof Activity) {
            AppLog log = getInstance(context);
            if (log != null) log.onPause((Activity) context);
        }
    }

    /**
     * The new id is sent by later addCommonParams calls; an existing instance is also told that
     * its header changed.
     */
    public static void setUserId(long id) {
        AppLog.sUserId.set(id);
        AppLog log = sInstance;
        if (log != null) {
            log.notifyHeaderChanged();
        }
    }

    /**
     * Never creates the instance: events are dropped with a warning when none exists, and dropped
     * without one when category or tag is empty.
     */
    private static void trackEvent(Context context, String category, String tag,
                                   String label, long value, long extValue,
                                   boolean isAd, JSONObject extJson) {
        AppLog log = sInstance;
        if (log == null) {
            Log.w("AppLog", "null context when onEvent");
            return;
        }
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(tag)) return;
        log.logEvent(category, tag, label, value, extValue, isAd, extJson);
    }

    public static void onEvent(Context context, String category, String tag,
                               String label, long value, long extValue,
                               JSONObject extJson) {
        trackEvent(context, category, tag, label, value, extValue,
                false, extJson);
    }

    /**
     * Logs under the fixed default category with value and extValue set to 0 and no extra JSON.
     */
    public static void onEventSimple(Context context, String tag, String label) {
        trackEvent(context, "umeng", tag, label, 0, 0, false, null);
    }

    /**
     * Dropped when the category is empty, the object is null or has no keys, or no instance
     * exists; accepted logs are saved asynchronously through the queue.
     */
    public static void saveMiscLog(String category, JSONObject object) {
        if (TextUtils.isEmpty(category)) return;
        if (object == null || object.length() <= 0) return;

        AppLog log = sInstance;
        if (log == null) return;

        BaseAppLog.QueueItem item;
        item = new BaseAppLog.QueueItem(BaseAppLog.ActionQueueType.SAVE_MISC_LOG);
        item.logType = category;
        item.data = object;
        log.enqueue(item);
    }

    @Override
    protected String getRegisterUrl() {
        return "https://register.example/auth/register_device/v2/";
    }

    @Override
    protected String[] getHeaderKeys() {
        return AppLog.sKeys;
    }

    @Override
    protected BaseAppLogStore createStore(Context context) {
        return AppLogStore.getInstance(context);
    }

    @Override
    protected BaseLogSender createSender(JSONObject config) {
        return new AppLogSender(mContext, config, mSenderConfig, mSenderHandler, mSenderQueue, mSenderListener);
    }

    @Override
    protected void loadFromPrefs() {
        super.loadFromPrefs();

        // Mode 0 opens the preferences file as private to the app.
        SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", 0);
        try {
            accessToken = prefs.getString("access_token", "");
            // An empty saved token leaves the empty token that initHeader wrote; any exception is
            // ignored and the field keeps whatever value it had.
            if (!TextUtils.isEmpty(accessToken)) {
                mHeader.put("access_token", accessToken);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes its own three fields before the base fields; if a put fails it returns false without
     * calling the base method, and then the constructor starts no startup thread.
     */
    @Override
    protected boolean initHeader(JSONObject header, Context context) {
        try {
            header.put("access_token", accessToken);
            header.put("client_key", sClientKey);
            header.put("sdk_version", sSdkVersion);
        } catch (Exception e) {
            Log.w("AppLog", "init exception: " + e);
            return false;
        }
        return super.initHeader(header, context);
    }

    /**
     * The base handling runs first. The token is replaced only when the response has a non-empty
     * value that differs from the current one; for example, a token equal to the current one
     * leaves the header and preferences untouched, but commit and notifyHeaderChanged still run.
     */
    @Override
    protected void onRegisterResponse(JSONObject response, boolean isNew) {
        super.onRegisterResponse(response, isNew);
        if (response == null) return;

        boolean isDirty = false;

        String token = response.optString("access_token", "");
        if (!TextUtils.isEmpty(token) && !token.equals(accessToken)) {
            accessToken = token;
            isDirty = true;
        }

        SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", 0);
        SharedPreferences.Editor editor = prefs.edit();
        if (isDirty) {
            synchronized (mHeader) {
                try {
                    mHeader.put("access_token", accessToken);
                } catch (Exception e) {
                }
            }
            editor.putString("access_token", accessToken);
        }
        editor.commit();

        notifyHeaderChanged();
    }

    /**
     * Adds nothing to the base WorkThread; the constructor starts it only when initHeader
     * succeeded.
     */
    private class StartupThread extends BaseAppLog.WorkThread {

        StartupThread() {
            super();
        }
    }
}
