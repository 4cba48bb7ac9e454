/*
 * Only dismisses the fragment's referenced popup. A missing reference, or one whose get returns
 * null, leaves nothing to do.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

    final BaseFeedListFragment feed;

    PopupDismissClickListener(BaseFeedListFragment feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        PopupWindow lastPopup = null;
        if (feed.popupRef != null) {
            lastPopup = feed.popupRef.get();
        }
        if (lastPopup != null) {
            lastPopup.dismiss();
        }
    }
}
