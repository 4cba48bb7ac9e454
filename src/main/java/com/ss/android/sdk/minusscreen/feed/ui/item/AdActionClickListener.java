/*
 * Forwards a click to the host's action listener with the host's position, the clicked view and
 * action code 11.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

class AdActionClickListener implements View.OnClickListener {

    final ImageAdItemView host;

    AdActionClickListener(ImageAdItemView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.actionListener.onItemPositionClick(host.position, view, 11);
    }

}
