package com.ss.android.sdk.article.base.activity;

import android.widget.AbsListView;

import com.ss.android.common.util.NetworkUtils;

	class LoadMoreScrollListener implements AbsListView.OnScrollListener
	{
		final CommentActivity host;

		LoadMoreScrollListener(CommentActivity commentActivity)
		{
			host = commentActivity;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// Does nothing while a load is running, with no item or comment set, or while pending
			// is false.
			if (host.item == null)
			{
				return;
			}
			else
			{
				if (host.loadingMore)
					return;
				if (host.commentSet == null)
					return;
				if (!host.pending)
					return;
				// reached the end of the list: load the next page if there is more and the network is up
				if ((firstVisibleItem + visibleItemCount >= totalItemCount) && (host.commentList.hasMore) && (NetworkUtils.isNetworkAvailable(host)))
					host.loadMoreComments();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
	}
