/*
 * Forwards each view click to the owning helper's handleClick, so one listener instance serves
 * every bound platform view.
 */
package com.ss.android.sdk.article.base.account;

import android.view.View;

class PlatformClickListener implements View.OnClickListener {
    final PlatformListHelper owner;

    PlatformClickListener(PlatformListHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleClick(v);
    }
}
