package com.ss.android.sdk.article.base.app;

/** A screen that shows comments and the toasts of their actions (digg, post, report). */
public interface CommentHost {
    void showToast(int iconId, int textId);
}
