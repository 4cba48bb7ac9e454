/*
 * Keeps process-wide night-mode state in static fields. apply records the flag and pushes it to
 * every registered listener. The resolve methods map a colour or resource id to its night
 * counterpart through one shared map. In day mode, or when the map is unset, empty or lacks the
 * key, the id passes through unchanged.
 */
package com.ss.android.sdk.article.base.app;

import android.content.Context;

import com.ss.android.common.util.ListenerList;

import java.util.concurrent.ConcurrentHashMap;

public class NightModeManager
{
    /**
     * Shared by all callers. Dispatch skips null entries and does nothing when the list is empty.
     */
    private static ListenerList<INightChange> nightChangeListeners = new ListenerList<>();

    private static boolean nightMode = false;

    private static ConcurrentHashMap<Integer, Integer> colorMap = null;

    public static void addNightChangeListener(INightChange listener) {
        nightChangeListeners.add(listener);
    }

    public static void removeNightChangeListener(INightChange listener) {
        nightChangeListeners.remove(listener);
    }

    public static void dispatchNightChange(boolean isNight) {
        if (nightChangeListeners != null && nightChangeListeners.size() > 0) {
            for (INightChange listener : nightChangeListeners) {
                if (listener != null) {
                    listener.notifyNightChange(isNight);
                }
            }
        }
    }

    public static void setColorMap(ConcurrentHashMap<Integer, Integer> map) {
        colorMap = map;
    }

    /**
     * Example: with a map of {A→B}, resolveColor(A, true) gives B and resolveColor(A, false) gives
     * A, while resolveColor(C, true) gives C.
     */
    public static int resolveColor(int color, boolean isNightMode) {
        if (!isNightMode) {
            return color;
        }
        if (colorMap != null && !colorMap.isEmpty()) {
            Integer resolvedColor = colorMap.get(color);
            if (resolvedColor != null) {
                return resolvedColor.intValue();
            }
        }

        return color;
    }

    /** Switches the night mode and tells the listeners. */
    public static void apply(boolean isNight) {
        nightMode = isNight;
        dispatchNightChange(isNight);
    }

    // Drawables and colours share the one day-to-night map.
    public static int resolveResId(int resId, boolean isNightMode) {
        return resolveColor(resId, isNightMode);
    }

    public static int getResId(int resId, boolean isNightMode) {
        return resolveColor(resId, isNightMode);
    }

    public static int getNightResId(int resId, boolean isNightMode) {
        return resolveColor(resId, isNightMode);
    }

    public static int getNightColor(Context context, int color, boolean isNightMode) {
        // The resolved value is used as a colour resource id, so the map must hold resource ids
        // for this call, not colour values.
        return context.getResources().getColor(resolveColor(color, isNightMode));
    }
}
