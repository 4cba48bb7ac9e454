/*
 * Handles a tap on the last-read marker. It marks the adapter's category as last read, clears the
 * marker's visible flag, and forwards the same view to the adapter's refresh listener. It logs
 * tracking events before and after.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;

import com.ss.android.sdk.applog.tracking.UmengTracker;

class LastReadClickListener implements View.OnClickListener {

    final ArticleListAdapter feed;

    LastReadClickListener(ArticleListAdapter feed) {
        this.feed = feed;
    }

    @Override
    public void onClick(View view) {
        if ("__all__".equals(feed.categoryId)) {
            UmengTracker.onLabelEvent(feed.context, "new_tab", "last_read_click");
        } else {
            UmengTracker.onLabelEvent(feed.context, "category", "last_read_click");
        }
        feed.appData.getDataControl().setLastRead(feed.categoryId);
        feed.lastReadView.visible = false;
        if (feed.refreshListener != null) {
            feed.refreshListener.onClick(view);
        }
        // The "__all__" category logs under "new_tab". Any other category logs under "category" as
        // "refresh_last_read_" followed by its id. refresh_last_read_all is logged in every case.
        if ("__all__".equals(feed.categoryId)) {
            UmengTracker.onLabelEvent(feed.context, "new_tab", "refresh_last_read");
        } else {
            UmengTracker.onLabelEvent(feed.context, "category", "refresh_last_read_" +
                    feed.categoryId);
        }
        UmengTracker.onLabelEvent(feed.context, "category", "refresh_last_read_all");
    }
}
