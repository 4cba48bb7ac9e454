/*
 * Dismisses the popup on a touch outside its window and consumes that event; any other touch
 * returns false for normal handling.
 */
package com.ss.android.common.menu;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final  BasePopup popup;

    DismissTouchListener(BasePopup basePopup) {
        this.popup = basePopup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }
}
