package com.ss.android.sdk.article.base.activity;

import android.view.View;

	/**
	 * Sends any click on the view to startWriteComment.
	 */
	class ActionClickListener implements View.OnClickListener
	{
		final CommentActivity host;

		ActionClickListener(CommentActivity commentActivity)
		{
			host = commentActivity;
		}

		@Override
		public void onClick(View view)
		{
			host.startWriteComment();
		}
	}
