/*
 * Forwards a click on whatever view carries it to the owning image cell's loadImage, which opens
 * the full picture.
 */
package com.ss.android.sdk.minusscreen.common.ui.comments;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final ImageItemView item;

    ImageClickListener(ImageItemView item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        this.item.loadImage();
    }
}
