package com.ss.android.sdk.article.base.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The SDK's link activity, and the helpers that start the SDK's screens and turn news links
 * (sslocal://) into the SDK's own links (localsdk://), which this activity receives.
 */
public class ActivityLauncher extends BaseActivity {
    public static final String LOCAL_SCHEME = "localsdk";
    public static final String NEWS_SCHEME = "sslocal";

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getHost() {
        return application;
    }

    /** Starts the intent; from a context that is no activity it starts a new task. */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the url in the given activity class, with the title in the "title" extra. */
    public static void startActivity(Context context, String url, String title, Class<? extends Activity> target) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, target);
        intent.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        startActivity(context, intent);
    }

    /** Web pages open in the SDK's browser; other links are handed to whoever takes them. */
    public static void openUrl(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            startActivity(context, url, title, BrowserActivity.class);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(convertLocalUrl(url)));
        startActivity(context, intent);
    }

    /** sslocal://detail?x=1 becomes localsdk://detail?x=1; other links stay as they are. */
    public static String convertLocalUrl(String url) {
        if (url != null && url.regionMatches(true, 0, NEWS_SCHEME + ":", 0, NEWS_SCHEME.length() + 1)) {
            return LOCAL_SCHEME + url.substring(NEWS_SCHEME.length());
        }
        return url;
    }

    /** A local link marked as coming from the SDK (growth_from=sdk), for the link activity. */
    public static String appendParams(String url) {
        String local = convertLocalUrl(url);
        if (local == null || !local.startsWith(LOCAL_SCHEME + ":")) {
            return local;
        }
        Uri uri = Uri.parse(local);
        if (uri.getQueryParameter("growth_from") != null) {
            return local;
        }
        return uri.buildUpon().appendQueryParameter("growth_from", "sdk").build().toString();
    }
}
