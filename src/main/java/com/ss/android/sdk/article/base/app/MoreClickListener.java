/*
 * Click listener that calls the owning StatusViewHolder's onRetry.
 */
package com.ss.android.sdk.article.base.app;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final StatusViewHolder owner;

    MoreClickListener(StatusViewHolder owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.onRetry();
    }
}
