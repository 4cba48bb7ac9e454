/*
 * Extends AppLog so that the single instance also works as the process's default uncaught
 * exception handler. When header setup succeeded, the constructor installs the instance as that
 * handler and remembers the previous one. On a crash it builds a JSON report with crash details
 * and app state, passes it to the current sender, and then passes the crash on to the previous
 * handler. getCrashInstance shares sLock and sInstance with AppLog.getInstance, so if
 * AppLog.getInstance ran first it returns a plain AppLog and no handler is installed.
 */
package com.ss.android.sdk.applog;

import android.content.Context;

import com.ss.android.common.crash.CrashUtil;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.sdk.applog.base.BaseLogSender;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CrashAppLog extends AppLog implements Thread.UncaughtExceptionHandler {

    private CrashAppLog(Context context) {
        super(context);
        if (mInitialized) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            // If the handler in place is already this instance, no previous handler is remembered,
            // so uncaughtException cannot call itself.
            if (mDefaultHandler == this) {
                mDefaultHandler = null;
            } else {
                Thread.setDefaultUncaughtExceptionHandler(this);
            }
        }
        // The device info provider is set even when header setup failed.
        NetworkUtils.setDeviceInfoProvider(mDeviceInfoProvider);
    }

    @Override
    protected void setCastToSub(boolean castToSub) {
        super.setCastToSub(castToSub);
        NetworkUtils.setCastToSub(castToSub);
    }

    /**
     * <p>安装全局错误捕获器。</p>
     *
     * @param context 上下文
     */
    public static void install(Context context) {
        getCrashInstance(context);
    }

    public static AppLog getCrashInstance(Context context) {
        synchronized (sLock) {
            if (sDisabled) return null;
            if (sInstance == null) {
                sInstance = new CrashAppLog(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    /**
     * <p>全局监听错误, 记录错误报告之后再交给原有的处理器</p>
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        BaseLogSender crashSender = mLogSender; // 先本地引用,防止运行中参数修改.
        if (throwable != null && crashSender != null) {
            try {
                JSONObject crashInfo;
                crashInfo = CrashUtil.buildCrashJson(mContext, thread, throwable);
                crashInfo.put("last_create_activity", mLastCreateActivity);
                crashInfo.put("last_resume_activity", mLastResumeActivity);
                crashInfo.put("app_start_time", mAppStartTime);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                crashInfo.put("app_start_time_readable", sdf.format(new Date(mAppStartTime)));
                if (mVersionInfo != null) {
                    crashInfo.put("crash_version", mVersionInfo.getVersion());
                    crashInfo.put("crash_version_code", mVersionInfo.getVersionCode());
                }
                crashInfo.put("running_task_info", IntentUtils.getRunningTaskInfo(mContext));
                addCrashExtras(crashInfo, throwable);
                crashSender.onCrash(crashInfo);
            } catch (Exception e) {
            }
        }
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
