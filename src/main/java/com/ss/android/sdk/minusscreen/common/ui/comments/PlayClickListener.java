/*
 * Routes a click on the image or play button to the owning cell's toggleGifPlayback, which starts
 * or stops the gif.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final ImageItemView item;

    PlayClickListener(ImageItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.toggleGifPlayback();
    }
}
