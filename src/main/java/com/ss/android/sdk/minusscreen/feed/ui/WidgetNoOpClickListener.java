/*
 * Click listener whose onClick has no effect, so clicks on its view lead to no action.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

class WidgetNoOpClickListener implements View.OnClickListener {

    final WidgetActivity activity;

    WidgetNoOpClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // noop
    }
}
