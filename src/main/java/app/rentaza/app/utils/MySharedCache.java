package app.rentaza.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.xutils.x;

/**
 * The app's small key-value store (user id, token, flags) in one SharedPreferences file of the
 * application that x.Ext.init registered at start.
 */
public class MySharedCache {
    private static final String NAME = "my_shared_cache";

    private static SharedPreferences prefs() {
        return x.app().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
