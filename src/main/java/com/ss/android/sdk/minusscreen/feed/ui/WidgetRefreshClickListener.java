/*
 * On click, puts the widget activity into its loading state through setLoading(true).
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

class WidgetRefreshClickListener implements View.OnClickListener {

    final WidgetActivity activity;

    WidgetRefreshClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setLoading(true);
    }
}
