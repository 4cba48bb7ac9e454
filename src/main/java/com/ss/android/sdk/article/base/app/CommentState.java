/*
 * Turns system dialog-closing broadcasts into home-key callbacks for one listener. The caller sets
 * a listener, then calls startWatch to register the receiver on the given context and stopWatch to
 * unregister it. The receiver reads the listener field on each broadcast, so the listener can be
 * swapped while watching.
 */
package com.ss.android.sdk.article.base.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the home key: the system closes its dialogs with the reason "homekey" on a press and
 * "recentapps" on a long press, and the listener hears of both while watching.
 */
public class CommentState {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener listener;
    /**
     * Keeps registration paired, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    private boolean watching;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts with no reason, or arriving while no listener is set, are dropped; other
            // reasons fall through silently.
            if (reason == null || listener == null) return;
            if ("homekey".equals(reason)) {
                listener.onHomePressed();
            } else if ("recentapps".equals(reason)) {
                listener.onHomeLongPressed();
            }
        }
    };

    public CommentState(Context context) {
        this.context = context;
    }

    /**
     * Passing null silences callbacks but leaves the receiver registered.
     */
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        // Repeated calls register the receiver only once.
        if (!watching) {
            context.registerReceiver(receiver, filter);
            watching = true;
        }
    }

    public void stopWatch() {
        // Does nothing when not watching, so stopWatch may be called more than once.
        if (watching) {
            context.unregisterReceiver(receiver);
            watching = false;
        }
    }
}
