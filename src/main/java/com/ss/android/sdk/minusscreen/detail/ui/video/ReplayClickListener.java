/*
 * Handles the replay tile in the related-video grid: empties and hides the grid, shows the player
 * again and, only when a listener is set, records a replay tracking event and calls its
 * onControlClick.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

import com.ss.android.sdk.applog.tracking.UmengTracker;

class ReplayClickListener implements View.OnClickListener {

    final RelatedVideoPopulator populator;

    ReplayClickListener(RelatedVideoPopulator populator) {
        this.populator = populator;
    }

    @Override
    public void onClick(View v) {
        populator.layout.removeAllViews();
        populator.layout.setVisibility(View.GONE);
        populator.videoLayout.containerView.setVisibility(View.VISIBLE);
        if (populator.videoLayout.hasCallback()) {
            UmengTracker.onUmengEvent(v.getContext(),"video","feed_replay",0,0);
            populator.videoLayout.callback.onControlClick(populator.videoLayout, v);
        }
    }
}
