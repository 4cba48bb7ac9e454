/*
 * Turns a long press on any widget row into a long click on the activity root's parent. It ignores
 * which row was pressed and returns whether that parent handled the click.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.AdapterView;

class WidgetItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final WidgetActivity activity;

    WidgetItemLongClickListener(WidgetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return activity.performParentLongClick();
    }
}
