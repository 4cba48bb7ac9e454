package com.ss.android.sdk.article.base.activity;

import android.view.View;

	/**
	 * Same as ActionClickListener: every click goes to startWriteComment.
	 */
	class ActionButtonClickListener implements View.OnClickListener
	{
		final CommentActivity host;

		ActionButtonClickListener(CommentActivity commentActivity)
		{
			host = commentActivity;
		}

		@Override
		public void onClick(View view)
		{
			host.startWriteComment();
		}
	}
