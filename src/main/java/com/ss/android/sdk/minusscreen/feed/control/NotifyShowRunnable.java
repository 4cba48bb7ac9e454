/*
 * Opens NotifyBarController's placeholder to its full height and shows it; it runs later through
 * View.post.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.view.View;

import com.ss.android.common.util.ViewUtils;

class NotifyShowRunnable implements Runnable {

    final NotifyBarController owner;

    NotifyShowRunnable(NotifyBarController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Stops a running collapse first, so nothing from it is applied after the placeholder is
        // reset to full height and made visible.
        if (owner.animator != null) {
            owner.animator.cancel();
        }

        ViewUtils.updateLayout(owner.view, -3, owner.height);
        ViewUtils.setViewVisibility(owner.view, View.VISIBLE);
    }
}
