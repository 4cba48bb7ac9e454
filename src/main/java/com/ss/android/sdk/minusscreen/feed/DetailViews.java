package com.ss.android.sdk.minusscreen.feed;

import android.content.Context;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.AppInfoProvider;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The night look of the SDK's views: every colour and drawable "x" of the host's resources that
 * has a twin "x_night" maps from its day id to the night id (NightModeManager.resolveColor reads
 * the map). load() builds it once, from the names in the host's R.
 */
public final class DetailViews {
    private static final String[] TYPES = {"color", "drawable"};
    private static volatile ConcurrentHashMap<Integer, Integer> colorMap;

    private DetailViews() {
    }

    public static synchronized void load() {
        if (colorMap != null) {
            return;
        }
        ConcurrentHashMap<Integer, Integer> map = new ConcurrentHashMap<>();
        Context context = AppInfoProvider.getInstance().getContext();
        for (String type : TYPES) {
            try {
                Class<?> names = Class.forName(context.getPackageName() + ".R$" + type);
                for (Field field : names.getFields()) {
                    String name = field.getName();
                    if (name.endsWith("_night")) {
                        continue;
                    }
                    int night = ResourcesId.inst().getId(type, name + "_night");
                    int day = ResourcesId.inst().getId(type, name);
                    if (night != 0 && day != 0) {
                        map.put(day, night);
                    }
                }
            } catch (ClassNotFoundException e) {
                Logger.d("DetailViews", "no R." + type + " in " + context.getPackageName());
            }
        }
        colorMap = map;
    }

    /**
     * Null until load() ran.
     */
    public static ConcurrentHashMap<Integer, Integer> getColorMap() {
        return colorMap;
    }
}
