/*
 * Loader callback that calls CommentLoader.fetchComments with the activity's mContext and the
 * CommentResponse request, then gives that same request and the Boolean outcome to
 * handleCommentResult.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import com.ss.android.common.loader.AsyncLoader.LoaderCallback;
import com.ss.android.sdk.article.base.app.comment.CommentLoader;
import com.ss.android.sdk.article.base.app.comment.CommentResponse;

class CommentLikeCallback implements LoaderCallback<Long, CommentResponse, Void, Void, Boolean> {
    final DetailActivity activity;

    CommentLikeCallback(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public Boolean doInBackground(Long reqId, CommentResponse req, Void arg) {
        return CommentLoader.fetchComments(activity.mContext, req);
    }

    @Override
    public void onLoaded(Long reqId, CommentResponse req, Void extra, Void reqType, Boolean success) {
        // 1. 处理CommentResponse的结果
        activity.handleCommentResult(req, success);
    }
}
