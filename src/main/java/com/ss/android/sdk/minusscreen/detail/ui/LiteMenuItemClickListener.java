/*
 * Handles the lite popup menu. Copy-link copies the current article's URL and browser opens it;
 * the URL is computed once, before the item id is matched. Other ids do nothing, yet every click
 * is reported as handled by returning true.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.ss.android.common.util.ResourcesId;

class LiteMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  final LiteMenuClickListener holder;

  LiteMenuItemClickListener(LiteMenuClickListener holder) {
    this.holder = holder;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    int id = item.getItemId();
    String url = holder.activity.getArticleUrl(holder.activity.getArticle());
    if (id == ResourcesId.inst().getId("id", "jrtt_menu_copylink")) {
      holder.activity.copyLink(url);
    } else if (id == ResourcesId.inst().getId("id", "jrtt_menu_browser")) {
      holder.activity.openUrl(url);
    }

    return true;
  }
}
