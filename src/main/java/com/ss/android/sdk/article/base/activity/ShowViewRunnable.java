/*
 * Posted task that makes the browser activity's pending view visible.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.View;

	class ShowViewRunnable implements Runnable
	{
		final BrowserActivity activity;

		ShowViewRunnable(BrowserActivity browserActivity)
		{
			activity = browserActivity;
		}

		@Override
		public void run()
		{
			activity.mPendingView.setVisibility(View.VISIBLE);
		}
	}
