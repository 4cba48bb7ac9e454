/*
 * Fills a Point with a display's size in pixels. An implementation is picked once in a static
 * initializer by API level: Display.getSize from API 13, and the older width and height getters
 * below it. The Context overload looks up the default display through the window manager and then
 * delegates to the same path.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayCompat {

    /**
     * Set once at class load, so every call goes through the same implementation.
     */
    static BaseDisplayImpl impl;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            impl = new HoneycombDisplayImpl();
        } else {
            impl = new BaseDisplayImpl();
        }
    }

    public static void getDisplaySize(final Display display, final Point point) {
        impl.getDisplaySize(display, point);
    }

    public static void getDisplaySize(final Context context, final Point point) {
        getDisplaySize((((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()), (point));
    }

    private static class BaseDisplayImpl {
        public void getDisplaySize(final Display display, final Point point) {
            // Used only below API 13, where Display.getSize is not available.
            point.x= display.getWidth();
            point.y = display.getHeight();
        }
    }

    private static class HoneycombDisplayImpl extends BaseDisplayImpl {

        @Override
        public void getDisplaySize(final Display display, final Point point) {
            display.getSize(point);
        }
    }
}
