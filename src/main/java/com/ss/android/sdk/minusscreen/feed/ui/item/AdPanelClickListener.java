/*
 * Forwards a click on the ad action button to its holder as action 2, which sendAction passes to
 * the app item.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class AdPanelClickListener implements View.OnClickListener {

    final AdPanelViewHolder adPanel;

    AdPanelClickListener(AdPanelViewHolder holder) {
        adPanel = holder;
    }

    @Override
    public void onClick(View v) {
        adPanel.sendAction(2);
    }
}
