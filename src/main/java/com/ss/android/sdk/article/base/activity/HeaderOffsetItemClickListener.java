/*
 * Translates list item clicks into comment indexes by subtracting the list's header count before
 * calling the activity.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.View;
import android.widget.AdapterView;

	class HeaderOffsetItemClickListener implements AdapterView.OnItemClickListener
	{
		final CommentActivity host;

		HeaderOffsetItemClickListener(CommentActivity commentActivity)
		{
			host = commentActivity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position without the list's header views
			int index = position - host.listView.getHeaderViewsCount();
			// Example: one header view and a click at position 3 gives index 2.
			host.onCommentItemClick(view, index);
		}
	}
