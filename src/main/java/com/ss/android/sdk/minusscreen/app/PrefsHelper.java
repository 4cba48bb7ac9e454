/*
 * A lazily created singleton that opens private SharedPreferences by file name. Every getEditor
 * and getString call goes through getPrefs, which resolves a context each time.
 */
package com.ss.android.sdk.minusscreen.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.sdk.article.base.AppInfoProvider;
import com.ss.android.sdk.article.base.SdkAppData;

public class PrefsHelper {

    private static PrefsHelper                    instance;


    /**
     * default constructor
     */
    private PrefsHelper() {

    }

    /**
     * get instance
     */
    public synchronized static PrefsHelper getInstance() {

        // getInstance is synchronized, so concurrent first calls still create one instance.
        if (instance == null) {
            instance = new PrefsHelper();
        }

        return instance;
    }

    /**
     * get prefs by name
     */
    public SharedPreferences getPrefs(String name) {
        final Context context = AppInfoProvider.getInstance().getContext();
        // Uses the context from AppInfoProvider and falls back to the current activity from
        // SdkAppData. If that activity is also null, the call throws NullPointerException.
        return (context == null ? SdkAppData.getAppData()
            .getCurrentActivity() : context).getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * get editor
     */
    public SharedPreferences.Editor getEditor(String name) {
        return getPrefs(name).edit();
    }

    /**
     * get pref string
     */
    public String getString(String name, String key, String defaultValue) {
        return getPrefs(name).getString(buildKey(name, key), defaultValue);
    }

    /**
     * build key
     */
    public static String buildKey(String name, String key) {
        // name is ignored, so stored keys are exactly the given key, with no file-name prefix.
        return key;
    }

}
