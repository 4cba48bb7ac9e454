/*
 * Maps quick-action ids to comment actions: 1 diggs, 2 buries through onDiggOrBury, 3 reposts;
 * other ids do nothing.
 */
package com.ss.android.sdk.article.base.activity;

import com.ss.android.common.menu.QuickAction;

	class StateChangeListener implements QuickAction.ItemClickListener
	{
		final CommentActivity host;

		StateChangeListener(CommentActivity commentActivity)
		{
			host = commentActivity;
		}

		@Override
		public void onItemClick(QuickAction quickAction, int position, int actionId)
		{
			if (actionId == 1)
			{
				host.onDiggOrBury(true);
				return;
			}
			if (actionId == 2)
			{
				host.onDiggOrBury(false);
				return;
			}
			if (actionId == 3)
			{
				host.onRepost();
				return;
			}
		}
	}
