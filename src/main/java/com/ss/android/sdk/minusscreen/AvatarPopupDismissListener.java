/*
 * Hides the given anchor image (sets it to GONE) when its popup window is dismissed.
 */
package com.ss.android.sdk.minusscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ss.android.common.util.ViewUtils;

class AvatarPopupDismissListener implements PopupWindow.OnDismissListener {
    private final MultiCategoryFragment fragment;
    private final ImageView anchorView;

    AvatarPopupDismissListener(MultiCategoryFragment fragment, ImageView anchorView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
    }

    @Override
    public void onDismiss() {
        // Once the fragment reports its view as invalid, a dismiss leaves the anchor untouched.
        if (!fragment.isViewValid())
            return;
        ViewUtils.setVisibility(anchorView, View.GONE);
    }
}
