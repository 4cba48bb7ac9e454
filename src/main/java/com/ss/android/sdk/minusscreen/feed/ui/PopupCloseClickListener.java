/*
 * Dismisses the popup the fragment still references, if any, then toggles the favorite state. The
 * toggle runs even when no popup was found.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupCloseClickListener implements View.OnClickListener {

    final BaseFeedListFragment feed;

    PopupCloseClickListener(BaseFeedListFragment feed) {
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
        feed.toggleFavorite();
    }
}
