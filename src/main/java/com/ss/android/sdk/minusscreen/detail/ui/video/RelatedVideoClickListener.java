/*
 * Forwards a tap on a related-video tile to the listener's onMoreClick; the tapped view carries
 * its RelatedVideo as the tag set by RelatedVideoPopulator.
 */
package com.ss.android.sdk.minusscreen.detail.ui.video;

import android.view.View;

class RelatedVideoClickListener implements View.OnClickListener {

    final RelatedVideoPopulator populator;

    RelatedVideoClickListener(RelatedVideoPopulator populator) {
        this.populator = populator;
    }

    @Override
    public void onClick(View v) {
        if (populator.videoLayout.hasCallback()) {
            populator.videoLayout.callback.onMoreClick(populator.videoLayout, v);
        }
    }
}
