package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener for the widget list; it holds a reference to the activity.
 */
class WidgetItemClickListener implements AdapterView.OnItemClickListener {

    final WidgetActivity activity;

    WidgetItemClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        onItemClick(adapterView, view, position, id);
    }
}
