/*
 * Gathers analytics events into sessions and hands packed logs to an upload thread. Callers turn
 * events and activity resumes and pauses into QueueItems under the mQueue lock, and WorkThread
 * alone takes them off and handles them, so session id and pause bookkeeping stay on that one
 * thread. Device ids and the header are shared and guarded by mHeader's monitor. Packed log ids go
 * into mSenderQueue for the sender, whose listener deletes each log from the store once posting it
 * succeeds. Queued items wait until WorkThread runs.
 */
package com.ss.android.sdk.applog.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ss.android.sdk.applog.utils.BaseNetworkUtils;
import com.ss.android.sdk.applog.utils.CompressType;

import org.json.JSONObject;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The app log: a header that describes the device and the app, sessions (from the first resumed
 * activity to the last pause), and events. Callers enqueue; one work thread keeps everything in
 * the store (BaseAppLogStore), packs the events of finished sessions into logs, and the sender
 * (BaseLogSender) posts the logs to the server and removes them once they are taken.
 */
public abstract class BaseAppLog {

    /**
     * Told after a register answer has been stored, whether or not it carried new ids.
     */
    public interface ConfigUpdateListener {
        void onConfigUpdate();
    }

    /** What a queued item asks the work thread to do. */
    public enum ActionQueueType {
        EVENT, PAGE_START, PAGE_END, UA_UPDATE, SAVE_MISC_LOG, HEADER_UPDATE, PACK
    }

    /**
     * The time is taken when the item is built, so session gaps are measured by when callers
     * enqueued, not by when the work thread got round to the item.
     */
    public static class QueueItem {
        public final ActionQueueType type;
        public Object data;
        public String logType;
        public final long time = System.currentTimeMillis();

        public QueueItem(ActionQueueType type) {
            this.type = type;
        }
    }

    /** The version the crash report names. */
    public static class VersionInfo {
        private final String version;
        private final int versionCode;

        VersionInfo(String version, int versionCode) {
            this.version = version;
            this.versionCode = versionCode;
        }

        public String getVersion() {
            return version;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }

    /** A session ends when no activity is resumed for this long. */
    private static final long SESSION_INTERVAL = 30 * 1000L;

    /** Activities resumed and not yet paused. */
    public static volatile int appCount;
    /**
     * The work loop checks it only before waiting for the next item, so once set the loop ends
     * after at most one more item.
     */
    protected static volatile boolean sDisabled;
    protected static String sAppId = "";
    protected static volatile String sUserAgent;
    private static ConfigUpdateListener sConfigListener;

    protected final Context mContext;
    protected final JSONObject mHeader = new JSONObject();
    protected boolean mInitialized;
    protected volatile String mOpenUdid;
    protected volatile String mClientUdid;
    protected volatile String mInstallId;
    protected volatile String mDeviceId;
    protected Thread.UncaughtExceptionHandler mDefaultHandler;
    protected volatile String mLastCreateActivity = "";
    protected volatile String mLastResumeActivity = "";
    protected final long mAppStartTime = System.currentTimeMillis();
    protected VersionInfo mVersionInfo;
    protected volatile BaseLogSender mLogSender;
    /**
     * Set by trySendLog under this object's lock.
     */
    volatile boolean mSending;

    /** The sender's settings (send interval), shared with the sender. */
    protected final JSONObject mSenderConfig = new JSONObject();
    /**
     * The sender gets a handler on the main thread's looper.
     */
    protected final Handler mSenderHandler = new Handler(Looper.getMainLooper());
    /** Ids of the stored logs waiting to be sent. */
    protected final LinkedList<Long> mSenderQueue = new LinkedList<Long>();
    /**
     * A log is deleted only when its send succeeded; failed ones stay in the store, and
     * WorkThread.run queues their ids again on its next start.
     */
    protected final BaseLogSender.Listener mSenderListener = new BaseLogSender.Listener() {
        @Override
        public String getLog(long id) {
            return mStore != null ? mStore.getLog(id) : null;
        }

        @Override
        public void onLogSent(long id, boolean success) {
            if (success && mStore != null) mStore.deleteLog(id);
        }
    };

    /** Gives the ids to the headers of network error reports. */
    protected final BaseNetworkUtils.HeaderFiller mDeviceInfoProvider = new BaseNetworkUtils.HeaderFiller() {
        @Override
        public void fillHeaders(Map<String, String> headers) {
            if (headers == null) return;
            // Each id is added only once known, so the headers never carry a null id.
            if (mDeviceId != null) headers.put("device_id", mDeviceId);
            if (mInstallId != null) headers.put("install_id", mInstallId);
        }
    };

    /**
     * Guarded by its own monitor; enqueue notifies it to wake WorkThread from its timed wait.
     */
    private final LinkedList<QueueItem> mQueue = new LinkedList<QueueItem>();
    protected BaseAppLogStore mStore;
    /**
     * 0 means no session is open; the store's startSession gives the id.
     */
    private long mSessionId;
    private long mLastPauseTime;

    /**
     * If the package lookup fails, the version becomes empty with code 0, so header and crash code
     * never get a null VersionInfo.
     */
    protected BaseAppLog(Context context) {
        mContext = context;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mVersionInfo = new VersionInfo(info.versionName, info.versionCode);
        } catch (Exception e) {
            mVersionInfo = new VersionInfo("", 0);
        }
    }

    public static void setConfigUpdateListener(ConfigUpdateListener listener) {
        sConfigListener = listener;
    }

    public static void setAppId(String appId) {
        // A null id becomes an empty string, so the header's aid is never null.
        sAppId = appId != null ? appId : "";
    }

    protected abstract String getRegisterUrl();

    protected abstract String[] getHeaderKeys();

    protected abstract BaseAppLogStore createStore(Context context);

    protected abstract BaseLogSender createSender(JSONObject config);

    protected void enqueue(QueueItem item) {
        synchronized (mQueue) {
            mQueue.add(item);
            // Wakes WorkThread waiting on mQueue, so the item is handled at once rather than after
            // the 30 s wait runs out.
            mQueue.notifyAll();
        }
    }

    public void logEvent(String category, String tag, String label, long value, long extValue,
                         boolean isAd, JSONObject extJson) {
        JSONObject event = new JSONObject();
        try {
            event.put("category", category);
            event.put("tag", tag);
            // An empty or null label is left out of the event, and is_ad_event appears only for ad
            // events.
            if (!TextUtils.isEmpty(label)) event.put("label", label);
            event.put("value", value);
            event.put("ext_value", extValue);
            if (isAd) event.put("is_ad_event", 1);
            if (extJson != null) event.put("ext_json", extJson);
        } catch (Exception e) {
            // If building the JSON fails, the event is dropped without being queued.
            return;
        }
        QueueItem item = new QueueItem(ActionQueueType.EVENT);
        item.data = event;
        enqueue(item);
    }

    public void onResume(Activity activity) {
        // Counts resumed activities across the process; the work thread reads it to decide whether
        // an idle session may be closed.
        appCount++;
        mLastResumeActivity = activity.getClass().getName();
        enqueue(new QueueItem(ActionQueueType.PAGE_START));
    }

    public void onPause(Activity activity) {
        // A pause without a matching resume never takes the count below zero.
        if (appCount > 0) appCount--;
        enqueue(new QueueItem(ActionQueueType.PAGE_END));
    }

    /** The header changed (ids, user): later logs carry the new one. */
    public void notifyHeaderChanged() {
        enqueue(new QueueItem(ActionQueueType.HEADER_UPDATE));
    }

    protected void setCastToSub(boolean castToSub) {
        try {
            mHeader.put("cast_to_sub", castToSub ? 1 : 0);
        } catch (Exception e) {
        }
    }

    /** Adds what a subclass knows to a crash report; nothing here. */
    protected void addCrashExtras(JSONObject crashInfo, Throwable throwable) {
    }

    /** Reads the ids kept from earlier runs into the header. */
    protected void loadFromPrefs() {
        SharedPreferences prefs = mContext.getSharedPreferences("applog_stats", 0);
        mDeviceId = prefs.getString("device_id", null);
        mInstallId = prefs.getString("install_id", null);
        mClientUdid = prefs.getString("clientudid", null);
        // A client id is made once from a random UUID and saved with commit, so later runs read
        // the same one.
        if (mClientUdid == null) {
            mClientUdid = UUID.randomUUID().toString();
            prefs.edit().putString("clientudid", mClientUdid).commit();
        }
        try {
            mHeader.put("clientudid", mClientUdid);
            if (mDeviceId != null) mHeader.put("device_id", mDeviceId);
            if (mInstallId != null) mHeader.put("install_id", mInstallId);
        } catch (Exception e) {
        }
    }

    /** Fills the header with what describes the app and the device. */
    protected boolean initHeader(JSONObject header, Context context) {
        try {
            // Any failure stops filling at that point and returns false, leaving the header partly
            // filled.
            mOpenUdid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            header.put("aid", sAppId);
            header.put("package", context.getPackageName());
            header.put("app_version", mVersionInfo.getVersion());
            header.put("version_code", mVersionInfo.getVersionCode());
            header.put("display_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            header.put("os", "Android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("os_api", Build.VERSION.SDK_INT);
            header.put("device_model", Build.MODEL);
            header.put("language", Locale.getDefault().getLanguage());
            // Raw offset in whole hours by integer division: UTC+5:30 is 19800000 ms, giving 5, so
            // the half hour is lost.
            header.put("timezone", TimeZone.getDefault().getRawOffset() / 3600000);
            // Height first: a 1080 by 1920 portrait screen gives "1920x1080".
            header.put("resolution", dm.heightPixels + "x" + dm.widthPixels);
            header.put("display_density", dm.densityDpi);
            header.put("access", BaseNetworkUtils.getNetworkName(context));
            if (tm != null) header.put("carrier", tm.getNetworkOperatorName());
            if (mOpenUdid != null) header.put("openudid", mOpenUdid);
            return true;
        } catch (Exception e) {
            Log.w("AppLog", "init header exception: " + e);
            return false;
        }
    }

    /** Keeps the ids the register answer gives. */
    protected void onRegisterResponse(JSONObject response, boolean isNew) {
        if (response == null) return;
        String deviceId = response.optString("device_id", null);
        String installId = response.optString("install_id", null);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("applog_stats", 0).edit();
        // Under mHeader's lock, so headerCopy and registerDevice never see half of the update.
        synchronized (mHeader) {
            try {
                // Ids that are empty or "0" are ignored, so such an answer never overwrites ids
                // already known.
                if (!TextUtils.isEmpty(deviceId) && !"0".equals(deviceId)) {
                    mDeviceId = deviceId;
                    mHeader.put("device_id", deviceId);
                    editor.putString("device_id", deviceId);
                }
                if (!TextUtils.isEmpty(installId) && !"0".equals(installId)) {
                    mInstallId = installId;
                    mHeader.put("install_id", installId);
                    editor.putString("install_id", installId);
                }
            } catch (Exception e) {
            }
        }
        // The prefs are written and the listener told even when neither id changed.
        editor.commit();
        ConfigUpdateListener listener = sConfigListener;
        if (listener != null) listener.onConfigUpdate();
    }

    /** Posts the header to the register url when the device has no id yet. */
    private void registerDevice() {
        // Runs only while no device id is known; a failed post is only logged, so the next
        // WorkThread start tries again.
        if (!TextUtils.isEmpty(mDeviceId)) return;
        try {
            JSONObject body = new JSONObject();
            synchronized (mHeader) {
                // A string round trip under the lock gives the post a snapshot while other threads
                // may still update mHeader.
                body.put("header", new JSONObject(mHeader.toString()));
            }
            String result = BaseNetworkUtils.httpPostCompressed(-1, getRegisterUrl(),
                    body.toString().getBytes("UTF-8"), CompressType.GZIP, "application/json; charset=utf-8");
            if (!TextUtils.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                // A new_user value above 0 marks a newly registered device.
                onRegisterResponse(json, json.optInt("new_user") > 0);
            }
        } catch (Exception e) {
            Log.w("AppLog", "register device failed: " + e);
        }
    }

    /** Packs what the store holds into a log now; with send, the sender posts it at once. */
    void sendLog(String event, boolean send) {
        if (mStore == null) return;
        // Packs with -1 in place of a session id; only an id above 0 is queued, and the sender is
        // woken only when send is true.
        long id = mStore.packLog(headerCopy(), -1);
        if (id > 0) {
            synchronized (mSenderQueue) {
                mSenderQueue.add(id);
            }
        }
        BaseLogSender sender = mLogSender;
        if (send && sender != null) sender.wakeUp();
    }

    /** Starts a thread that packs and sends the log; at most one runs at a time. */
    public void trySendLog(String event) {
        synchronized (this) {
            // Check and set under this object's lock, so while mSending is set no second caller
            // starts a thread.
            if (mSending) return;
            mSending = true;
        }
        new LogSendThread(this, event, true).start();
    }

    private JSONObject headerCopy() {
        synchronized (mHeader) {
            try {
                JSONObject copy = new JSONObject();
                // Only the keys getHeaderKeys lists are copied, so a header field reaches a log
                // only if its key is in that list; the user agent from UA_UPDATE is added on top.
                for (String key : getHeaderKeys()) {
                    Object value = mHeader.opt(key);
                    if (value != null) copy.put(key, value);
                }
                if (sUserAgent != null) copy.put("user_agent", sUserAgent);
                return copy;
            } catch (Exception e) {
                // On a JSON error the log gets an empty header rather than failing.
                return new JSONObject();
            }
        }
    }

    private void handle(QueueItem item) {
        switch (item.type) {
            case EVENT:
                // Events are filed under the current session id, which is 0 while none is open.
                mStore.insertEvent(mSessionId, (JSONObject) item.data, item.time);
                break;
            case PAGE_START:
                // A new session starts when none is open or the resume comes more than 30 s after
                // the last pause. With a pause at 100000 ms, a resume at 125000 keeps the session
                // (gap 25000), while one at 140000 packs it and opens another (gap 40000).
                if (mSessionId == 0 || item.time - mLastPauseTime > SESSION_INTERVAL) {
                    if (mSessionId != 0) packSession();
                    mSessionId = mStore.startSession(item.time);
                }
                break;
            case PAGE_END:
                // The pause time is kept even without a session, since the PAGE_START gap rule and
                // WorkThread's idle check both measure from it.
                mLastPauseTime = item.time;
                if (mSessionId != 0) mStore.endSession(mSessionId, item.time);
                break;
            case UA_UPDATE:
                sUserAgent = (String) item.data;
                break;
            case SAVE_MISC_LOG:
                mStore.insertMiscLog(mSessionId, item.logType, (JSONObject) item.data, item.time);
                break;
            case HEADER_UPDATE:
                // Nothing to do here: headerCopy reads the header at pack time, so the next pack
                // already takes the new one; the item only wakes the thread.
                break;
            case PACK:
                packSession();
                break;
        }
    }

    /**
     * Packs the current session's events under a header copy; if that yields a log, its id is
     * queued and the sender woken. mSessionId stays as is: PAGE_START replaces it and WorkThread
     * clears it after a PACK.
     */
    private void packSession() {
        long id = mStore.packLog(headerCopy(), mSessionId);
        if (id > 0) {
            synchronized (mSenderQueue) {
                mSenderQueue.add(id);
            }
            BaseLogSender sender = mLogSender;
            if (sender != null) sender.wakeUp();
        }
    }

    /**
     * Opens the store, registers the device, starts the sender with the logs still unsent, then
     * works through the queue for as long as the process lives.
     */
    protected class WorkThread extends Thread {

        public WorkThread() {
            super("AppLogThread");
        }

        @Override
        public void run() {
            // Store, registration and sender are set up before the first queued item is handled,
            // so handle can use mStore without a null check.
            mStore = createStore(mContext);
            registerDevice();
            synchronized (mSenderQueue) {
                // Logs left unsent by an earlier run are queued before the sender starts.
                mSenderQueue.addAll(mStore.getLogIds());
            }
            mLogSender = createSender(mSenderConfig);
            mLogSender.start();
            while (!sDisabled) {
                QueueItem item;
                synchronized (mQueue) {
                    while (mQueue.isEmpty()) {
                        try {
                            // Waits at most 30 s, so an idle app can still close its session
                            // without new items arriving.
                            mQueue.wait(SESSION_INTERVAL);
                        } catch (InterruptedException e) {
                            // Interrupting the thread ends the work loop for good.
                            return;
                        }
                        // With nothing queued, no activity resumed, a session open and more than
                        // 30 s since the last pause, the session is packed: a last pause at 0 ms
                        // and a wake at 31000 ms with appCount 0 queue a PACK.
                        if (mQueue.isEmpty() && appCount == 0 && mSessionId != 0
                                && System.currentTimeMillis() - mLastPauseTime > SESSION_INTERVAL) {
                            mQueue.add(new QueueItem(ActionQueueType.PACK));
                        }
                    }
                    item = mQueue.poll();
                }
                try {
                    handle(item);
                    // After a pack the session counts as closed, so the next PAGE_START opens a
                    // new one; if handling throws, the id is kept.
                    if (item.type == ActionQueueType.PACK) mSessionId = 0;
                } catch (Exception e) {
                    // A failing item is logged and dropped, and the loop goes on with the next
                    // one.
                    Log.w("AppLog", "handle " + item.type + " failed: " + e);
                }
            }
        }
    }
}
