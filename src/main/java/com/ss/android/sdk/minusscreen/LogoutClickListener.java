/*
 * Handles a click on the popup's logout entry: shows the fragment's logout dialog, then closes the
 * popup if it is still showing.
 */
package com.ss.android.sdk.minusscreen;

import android.view.View;
import android.widget.PopupWindow;

class LogoutClickListener implements View.OnClickListener {
    private final MultiCategoryFragment fragment;
    private final PopupWindow popupWindow;

    LogoutClickListener(MultiCategoryFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        // If the fragment's view is invalid, the click ends here and the popup stays open.
        if (!fragment.isViewValid()) {
            return;
        }
        fragment.showLogoutDialog();
        if (popupWindow.isShowing())
            popupWindow.dismiss();
    }
}
