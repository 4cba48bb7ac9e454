package com.aliyun.svideo.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the Alibaba Cloud short-video SDK's ToastUtils (its maker serves it from no
 * registry here): shows a short message, at the bottom or where the gravity says, from any thread.
 */
public class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Context context, String message) {
        show(context, message, Gravity.BOTTOM, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int gravity) {
        show(context, message, gravity, Toast.LENGTH_SHORT);
    }

    /** duration is Toast.LENGTH_SHORT or LENGTH_LONG; any other value shows it short. */
    public static void show(Context context, final String message, final int gravity, final int duration) {
        if (context == null || message == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, message, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                if (gravity != Gravity.BOTTOM) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        });
    }
}
