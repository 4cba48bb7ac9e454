package com.ss.android.sdk.minusscreen.detail.ui.essay;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.detail.task.EssayLoader;

/**
 * Fetches the essay by group id and type in the background and shows it on the page. A failed
 * fetch gives null, which leaves the page as it is.
 */
class EssayLoaderCallback implements AsyncLoader.LoaderCallback<Long, ItemType, Void, Void, FeedItem> {
    final EssayDetailActivity activity;

    EssayLoaderCallback(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public FeedItem doInBackground(Long groupId, ItemType itemType, Void extra) {
        try {
            return EssayLoader.fetchEssay(activity, groupId, itemType);
        } catch (Exception e) {
            Logger.w("EssayDetailActivity", "load essay " + groupId + " failed: " + e);
            return null;
        }
    }

    @Override
    public void onLoaded(Long groupId, ItemType itemType, Void extra, Void p, FeedItem item) {
        activity.updateItem(item);
    }
}
