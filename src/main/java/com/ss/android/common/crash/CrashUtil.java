/*
 * Builds a JSON crash report from a throwable: the printed stack traces, the crash time, process
 * details, the app counter from BaseAppLog, and memory snapshots that addMemoryInfo adds under
 * three keys. Both methods catch any Throwable, log it and keep the fields already put, so a
 * report comes back even when a later step fails part way. The application context is used when a
 * context is given; with none, buildCrashJson leaves out the process fields and all memory fields.
 */
package com.ss.android.common.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.ss.android.common.util.DebugMemoryCompat;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MemoryInfoCompat;
import com.ss.android.common.util.WebViewCompat;
import com.ss.android.sdk.applog.base.BaseAppLog;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

public class CrashUtil {

    private static final String TAG = "CrashUtil";

    /**
     * Returns null only for a null throwable; otherwise it returns a JSONObject that may be only
     * partly filled. Example: with a context in a secondary process the result holds data,
     * crash_time, process_name, remote_process=1, app_count and the memory keys.
     */
    public static JSONObject buildCrashJson(final Context context, final Thread thread,
            final Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        JSONObject ret = new JSONObject();
        try {
            Context ctx = context;
            if (ctx != null) {
                ctx = ctx.getApplicationContext();
            }
            // The throwable's trace is printed first, then its cause and the cause's own cause are
            // each printed again in full, so data holds up to three traces in that order.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            Throwable cause = throwable.getCause();
            if (cause != null) {
                cause.printStackTrace(pw);
                Throwable cause2 = cause.getCause();
                if (cause2 != null) {
                    cause2.printStackTrace(pw);
                }
            }
            String data = sw.toString();
            pw.close();
            if (data == null) {
                return ret;
            }
            ret.put("data", data);
            ret.put("crash_time", System.currentTimeMillis());
            // remote_process is only written, as 1, when the current process is not the main one;
            // in the main process the key is absent.
            if (ctx != null) {
                ret.put("process_name", IntentUtils.getCurProcessName(ctx));
                if (!IntentUtils.isMainProcess(ctx)) {
                    ret.put("remote_process", 1);
                }
            }

            ret.put("app_count", BaseAppLog.appCount);

            if (ctx != null) {
                addMemoryInfo(ctx, ret);
            }
        } catch (Throwable t2) {
            // Any failure, JSON errors included, is logged at debug level and the fields put so
            // far are returned.
            Logger.d(TAG, "handle crash exception: " + t2);
        }
        return ret;
    }

    /**
     * Adds memory_info from this process's Debug.MemoryInfo, sys_memory_info from ActivityManager
     * when a context is given, and app_memory_info with native heap and Java runtime sizes. A null
     * json does nothing; a failure stops the later steps but keeps the keys already added.
     */
    public static void addMemoryInfo(Context context, JSONObject json){
        if (json == null) {
            return;
        }
        try {
            if (context != null) {
                context = context.getApplicationContext();
            }
            Debug.MemoryInfo minfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(minfo);

            JSONObject mjson = new JSONObject();
            mjson.put("dalvikPrivateDirty", minfo.dalvikPrivateDirty);
            mjson.put("dalvikPss", minfo.dalvikPss);
            mjson.put("dalvikSharedDirty", minfo.dalvikSharedDirty);
            mjson.put("nativePrivateDirty", minfo.nativePrivateDirty);
            mjson.put("nativePss", minfo.nativePss);
            mjson.put("nativeSharedDirty", minfo.nativeSharedDirty);
            mjson.put("otherPrivateDirty", minfo.otherPrivateDirty);
            mjson.put("otherPss", minfo.otherPss);
            mjson.put("otherSharedDirty", minfo.otherSharedDirty);
            mjson.put("totalPrivateClean", DebugMemoryCompat.getTotalPrivateClean(minfo));
            mjson.put("totalPrivateDirty", minfo.getTotalPrivateDirty());
            mjson.put("totalPss", minfo.getTotalPss());
            mjson.put("totalSharedClean", DebugMemoryCompat.getTotalSharedClean(minfo));
            mjson.put("totalSharedDirty", minfo.getTotalSharedDirty());
            mjson.put("totalSwappablePss", DebugMemoryCompat.getTotalSwappablePss(minfo));
            json.put("memory_info", mjson);

            // am stays null without a context, which also skips memory_class and
            // large_memory_class below.
            ActivityManager am = null;
            if (context != null) {
                JSONObject amjson = new JSONObject();
                ActivityManager.MemoryInfo amMemInfo = new ActivityManager.MemoryInfo();
                am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.getMemoryInfo(amMemInfo);
                amjson.put("availMem", amMemInfo.availMem);
                amjson.put("lowMemory", amMemInfo.lowMemory);
                amjson.put("threshold", amMemInfo.threshold);
                amjson.put("totalMem", MemoryInfoCompat.getTotalMem(amMemInfo));
                json.put("sys_memory_info", amjson);
            }

            JSONObject techjson = new JSONObject();
            techjson.put("native_heap_size", Debug.getNativeHeapSize());
            techjson.put("native_heap_alloc_size", Debug.getNativeHeapAllocatedSize());
            techjson.put("native_heap_free_size", Debug.getNativeHeapFreeSize());
            final Runtime runtime = Runtime.getRuntime();
            techjson.put("max_memory", runtime.maxMemory());
            techjson.put("free_memory", runtime.freeMemory());
            techjson.put("total_memory", runtime.totalMemory());

            if (am != null) {
                techjson.put("memory_class", am.getMemoryClass());
                techjson.put("large_memory_class", WebViewCompat.getLargeMemoryClass(am));
            }
            json.put("app_memory_info", techjson);
        } catch (Throwable t) {
            Logger.d(TAG, "get memory info exception: " + t);
        }
    }
}
