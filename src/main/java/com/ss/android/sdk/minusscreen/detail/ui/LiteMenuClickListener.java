/*
 * Builds a popup menu anchored to the activity's right button, shows only the lite group of the
 * detail menu, and routes item clicks to LiteMenuItemClickListener. Each click replaces
 * activity.mPopupMenu. Any exception while inflating or showing is swallowed, so the click then
 * does nothing.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;

class LiteMenuClickListener implements View.OnClickListener {
  final DetailActivity activity;

  LiteMenuClickListener(DetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    try {
      activity.mPopupMenu = new PopupMenu(activity.mContext, activity.mRightButton);
      activity.mPopupMenu.getMenuInflater().inflate(ResourcesId.inst().getId("menu", "jrtt_menu_detail"),
                                                    activity.mPopupMenu.getMenu());
      activity.mPopupMenu.getMenu().setGroupVisible(ResourcesId.inst().getId("id", "jrtt_group_lite"), true);
      // Passes this listener so the item handler can reach the activity through it.
      activity.mPopupMenu.setOnMenuItemClickListener(new LiteMenuItemClickListener(this));
      activity.mPopupMenu.show();
    } catch (Exception e) {
    }
  }
}
