/*
 * Click listener that calls the owning StatusViewHolder's onRetry.
 */
package com.ss.android.sdk.article.base.app;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final StatusViewHolder owner;

    RetryClickListener(StatusViewHolder owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        this.owner.onRetry();
    }
}
