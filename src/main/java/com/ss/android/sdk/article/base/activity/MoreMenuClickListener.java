/*
 * Dispatches title bar clicks in the browser activity by view id: the right button opens a popup
 * menu, back goes to onBackPressed, close-all goes to onBackBtnClick.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.Menu;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.ui.compat.widget.menu.SdkPopupMenu;

	class MoreMenuClickListener implements View.OnClickListener
	{
		final BrowserActivity activity;

		MoreMenuClickListener(BrowserActivity browserActivity)
		{
			activity = browserActivity;
		}

		@Override
		public void onClick(View view)
		{
			int viewId = view.getId();
			if (viewId == ResourcesId.inst().getId("id", "jrtt_right_text"))
			{
				try
				{
					// The popup is anchored to the right button and uses the activity's shared
					// menu item listener.
					SdkPopupMenu popupMenu = SdkPopupMenu.create(this.activity, this.activity.mRightBtn);
					popupMenu.inflate(ResourcesId.inst().getId("menu", "jrtt_browser_more"));
					popupMenu.setOnMenuItemClickListener(this.activity.mMenuItemClickListener);
					Menu menu = popupMenu.getMenu();
					// Each of the three operation items is passed to updateOperationButton before
					// deciding whether to show the menu.
					this.activity.updateOperationButton(menu, BrowserActivity.OperationButton.refresh.id);
					this.activity.updateOperationButton(menu, BrowserActivity.OperationButton.copylink.id);
					this.activity.updateOperationButton(menu, BrowserActivity.OperationButton.openwithbrowser.id);
					// The menu shows only if at least one item is still visible.
					if (menu.hasVisibleItems())
						popupMenu.show();
				}
				catch (Throwable e)
				{
				}
			}
			else
				if (viewId == ResourcesId.inst().getId("id", "jrtt_back"))
					this.activity.onBackPressed();
			else if (viewId == ResourcesId.inst().getId("id", "jrtt_close_all_webpage"))
				this.activity.onBackBtnClick();
		}
	}
