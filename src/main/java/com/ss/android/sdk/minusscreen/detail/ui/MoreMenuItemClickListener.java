/*
 * Routes the full menu's items to the activity. Favor calls handleFavorClick(null), share calls
 * notifyArticleController, setting opens the preference dialog, dislike toggles through the
 * presenter and report calls shareArticle. Unknown ids are ignored, but true is always returned.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;

class MoreMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  final MoreMenuClickListener holder;

  MoreMenuItemClickListener(MoreMenuClickListener holder) {
    this.holder = holder;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    int id = item.getItemId();
    if (id == ResourcesId.inst().getId("id", "jrtt_menu_favor")) {
      holder.activity.handleFavorClick(null);
    } else if (id == ResourcesId.inst().getId("id", "jrtt_menu_share")) {
      holder.activity.notifyArticleController();
    } else if (id == ResourcesId.inst().getId("id", "jrtt_menu_setting")) {
      holder.activity.showPreferenceDialog();
    } else if (id == ResourcesId.inst().getId("id", "jrtt_menu_dislike")) {
      // Without a presenter the dislike item does nothing.
      if (holder.activity.detailPresenter != null) {
        holder.activity.detailPresenter.toggleDislike();
      }
    } else if (id == ResourcesId.inst().getId("id", "jrtt_menu_report")) {
      holder.activity.shareArticle();
    }
    return true;
  }
}
