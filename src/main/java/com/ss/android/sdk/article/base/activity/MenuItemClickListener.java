/*
 * Handles the browser's more-menu items by reading the web view's current URL and passing it to
 * open-in-browser or copy-link, or refreshing the page.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.MenuItem;
import android.webkit.WebView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.ui.compat.widget.menu.SdkPopupMenu;

	class MenuItemClickListener implements SdkPopupMenu.OnMenuItemClickListener
	{
		final BrowserActivity activity;

		MenuItemClickListener(BrowserActivity browserActivity)
		{
			activity = browserActivity;
		}

		@Override
		public boolean onMenuItemClick(MenuItem menuItem)
		{
			WebView webView = this.activity.getWebView();
			// With no web view the click is still reported as handled.
			if (webView == null)
				return true;
			int itemId = menuItem.getItemId();
			String url = webView.getUrl();
			if (itemId == ResourcesId.inst().getId("id", "jrtt_openwithbrowser"))
				this.activity.openWithBrowser(url);
			else if (itemId == ResourcesId.inst().getId("id", "jrtt_copylink"))
				this.activity.copyLink(url);
			else if (itemId == ResourcesId.inst().getId("id", "jrtt_refresh"))
				this.activity.refreshPage();
			// Unmatched item ids are consumed as well, since true is returned in every case.
			return true;
		}
	}
