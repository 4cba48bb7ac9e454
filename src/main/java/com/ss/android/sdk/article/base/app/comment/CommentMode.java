package com.ss.android.sdk.article.base.app.comment;

/**
 * How the comment list is split: one list, hot and recent, or friends, hot and recent.
 */
public enum CommentMode {
    NORMAL,
    DUAL_SECTION,
    TRIPLE_SECTION
}
