/*
 * Builds the full detail popup menu for one item on the right button. It shows the invisible group
 * and rebuilds its favor and dislike entries so their titles match the item's current flags. Item
 * clicks go to MoreMenuItemClickListener. Any Throwable during building is swallowed, and then no
 * menu is shown.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

class MoreMenuClickListener implements View.OnClickListener {
  final DetailActivity activity;
  /**
   * Its flags are read when the menu is built, so the titles reflect the state at the moment of
   * the click.
   */
  final SpipeItem item;

  MoreMenuClickListener(DetailActivity activity, SpipeItem item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    try {
      activity.mPopupMenu = new PopupMenu(activity.mContext, activity.mRightButton);
      activity.mPopupMenu.getMenuInflater().inflate(ResourcesId.inst().getId("menu", "jrtt_menu_detail"),
                                                    activity.mPopupMenu.getMenu());
      activity.mPopupMenu.getMenu().setGroupVisible(ResourcesId.inst().getId("id", "jrtt_group_invisible"), true);
      // The inflated favor entry is removed and re-added in the same group with order 1, titled
      // unfavor when mUserRepin is set and favor otherwise.
      activity.mPopupMenu.getMenu().removeItem(ResourcesId.inst().getId("id", "jrtt_menu_favor"));
      activity.mPopupMenu.getMenu().add(
          ResourcesId.inst().getId("id", "jrtt_group_invisible"),
          ResourcesId.inst().getId("id", "jrtt_menu_favor"),
          1,
          item.mUserRepin ? ResourcesId.inst().getId("string", "jrtt_detail_menu_unfavor") : ResourcesId.inst().getId("string", "jrtt_detail_menu_favor"));
      // Dislike is rebuilt the same way with order 4, titled undislike when mUserDislike is set.
      activity.mPopupMenu.getMenu().removeItem(ResourcesId.inst().getId("id", "jrtt_menu_dislike"));
      activity.mPopupMenu.getMenu().add(
          ResourcesId.inst().getId("id", "jrtt_group_invisible"),
          ResourcesId.inst().getId("id", "jrtt_menu_dislike"),
          4,
          item.mUserDislike ? ResourcesId.inst().getId("string", "jrtt_detail_menu_undislike") : ResourcesId.inst().getId("string", "jrtt_detail_menu_dislike"));
      activity.mPopupMenu.setOnMenuItemClickListener(new MoreMenuItemClickListener(this));
      activity.mPopupMenu.show();
    } catch (Throwable t) {
    }
  }
}
