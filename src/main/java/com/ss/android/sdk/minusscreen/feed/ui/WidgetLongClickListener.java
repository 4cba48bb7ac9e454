/*
 * Forwards long clicks to the activity's performParentLongClick and returns its result as whether
 * the event was consumed.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

class WidgetLongClickListener implements View.OnLongClickListener {

    final WidgetActivity activity;

    WidgetLongClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return activity.performParentLongClick();
    }
}
