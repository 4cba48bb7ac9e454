/*
 * Static helpers that ask the PackageManager and ActivityManager about installed packages,
 * matching activities, this app's providers, processes and tasks, plus one that starts a view
 * intent for a URL. Most of them catch any exception and answer false, null, an empty string or -1
 * instead of throwing. isAppInstalled and isInstalledApp only forward to isPackageInstalled, and
 * createLaunchIntent only forwards to getLaunchIntent.
 */
package com.ss.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

import java.util.List;

/**
 * Package, process and intent look-ups through the system services.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isInstalledApp(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** True when some activity answers the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones that
        // startActivity can pick for an implicit intent.
        List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    /** The package's launch intent, or null when it has none or isn't installed. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || StringUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static Intent createLaunchIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    /** Opens the url (http, tel, …) with whatever handles it. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity, such as an application or
        // service, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the URL, startActivity throws ActivityNotFoundException, and nothing
        // here catches it.
        context.startActivity(intent);
    }

    /** The class name when this package registers it as a content provider, else null. */
    public static String resolveClassName(Context context, String className) {
        try {
            // GET_PROVIDERS fills info.providers with the providers this package declares, and
            // each fully qualified name is compared with className.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    if (className.equals(provider.name)) {
                        return provider.name;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getCurProcessName(Context context) {
        try {
            int pid = Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // This process is found by its pid among the running app processes; any exception
            // while querying gives null.
            for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** The main process carries the package's own name; others have a ":suffix". */
    public static boolean isMainProcess(Context context) {
        String name = getCurProcessName(context);
        // A process name that cannot be found (null) counts as the main process.
        return name == null || name.equals(context.getPackageName());
    }

    /** "top/base activity (n)" of each of this app's tasks, one a line. */
    public static String getRunningTaskInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // getAppTasks lists only tasks that belong to this app.
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if (info.topActivity != null) {
                    sb.append(info.topActivity.flattenToShortString());
                }
                if (info.baseActivity != null) {
                    sb.append(" / ").append(info.baseActivity.flattenToShortString());
                }
                // A line might read "pkg/.Detail / pkg/.Main (2)".
                sb.append(" (").append(info.numActivities).append(")\n");
            }
        } catch (Exception ignored) {
        }
        return sb.toString();
    }

    /** Settings.Secure.LOCATION_MODE, -1 when it can't be read. */
    public static int getLocationMode(Context context) {
        try {
            // getInt without a default throws SettingNotFoundException when the setting is absent;
            // that and any other failure give -1.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Exception e) {
            return -1;
        }
    }
}
