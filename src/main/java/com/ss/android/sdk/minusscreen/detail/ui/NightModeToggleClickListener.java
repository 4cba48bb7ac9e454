/*
 * Flips the like state of the article on screen: it reads FeedData.userLike from the activity's
 * page holder and calls updateLikeStatus with the opposite value.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.View;

import com.ss.android.sdk.minusscreen.common.model.feed.FeedData;

/**
 * DetailActivity 内部监听器： 切换文章状态
 */
class NightModeToggleClickListener implements View.OnClickListener{
    final DetailActivity activity;

    NightModeToggleClickListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onClick(View view) {

        // 1. desc: 修改刷新状态
        DetailActivity.DetailPageHolder views = activity.mViews;
        // Before the page holder exists, or before article data is attached, the click does
        // nothing.
        if (views == null) {
            return;
        }
        FeedData articleData = views.articleLayout.articleInfo;
        if (articleData == null) {
            return;
        }
        // For example, userLike false leads to updateLikeStatus(true).
        activity.updateLikeStatus(!articleData.userLike);
    }
}
