/*
 * Dialog button listener that passes the Comment captured at construction to
 * DetailActivity.onArticleUpdated, whichever button index it receives.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.content.DialogInterface;

import com.ss.android.sdk.article.base.model.Comment;

/**
 * DetailActivity 内部监听器：DetailActivity 确认按钮点击事件
 */
class ArticleConfirmClickListener implements DialogInterface.OnClickListener{
    final DetailActivity activity;
    final Comment article;

    ArticleConfirmClickListener(DetailActivity detailActivity, Comment comment){
        activity = detailActivity;
        article = comment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The Comment is the one fixed in the constructor, so each dialog needs its own listener
        // instance bound to its article.
        activity.onArticleUpdated(article);
    }
}
