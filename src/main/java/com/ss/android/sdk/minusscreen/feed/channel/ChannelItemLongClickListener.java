/*
 * Turns a long press on an item in section 1 into edit mode and marks the channels as changed. It
 * always returns true, so the long press is consumed even when the adapter is missing or the
 * position lies outside that section.
 */
package com.ss.android.sdk.minusscreen.feed.channel;

import android.view.View;
import android.widget.AdapterView;

class ChannelItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChannelManageDialog dialog;

    ChannelItemLongClickListener(ChannelManageDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.dialog.adapter == null) {
            return true;
        }
        int mineCount = this.dialog.adapter.getSectionSize(1L);
        if (position >= 0 && position < mineCount) {
            this.dialog.isEditing = this.dialog.adapter.isEditMode();
            if (!this.dialog.isEditing) {
                this.dialog.trackEvent("long_press");
                // exitEditMode toggles the mode, and isEditing is false here, so this call
                // switches edit mode on.
                this.dialog.exitEditMode();
            }
            this.dialog.adapter.getCategoryItem(position);
            this.dialog.channelsChanged = true;
        }
        return true;
    }
}
