package com.ss.android.sdk.minusscreen.detail.ui.essay;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.sdk.article.base.account.model.ItemType;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.detail.task.EssayLoader;

/**
 * Fetches the essay by its group id in the background and shows it.
 */
class EssayLoaderCallback implements AsyncLoader.LoaderCallback<Long, ItemType, Void, Void, FeedItem> {

    final EssayDetailActivity activity;

    EssayLoaderCallback(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public FeedItem doInBackground(Long groupId, ItemType type, Void extra) {
        return EssayLoader.fetchEssay(activity.context, groupId, type);
    }

    @Override
    public void onLoaded(Long groupId, ItemType type, Void extra, Void p, FeedItem item) {
        if (!activity.isDestroyed2()) {
            activity.updateItem(item);
        }
    }
}
