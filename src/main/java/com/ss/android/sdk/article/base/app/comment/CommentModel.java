package com.ss.android.sdk.article.base.app.comment;

import com.ss.android.sdk.article.base.model.Comment;

import java.lang.ref.WeakReference;

/**
 * A digg or bury on a comment and the server's answer; counts it leaves out are -1.
 */
public class CommentModel {
    public final String action;
    public final long commentId;
    public final WeakReference<Comment> commentRef;
    public boolean success;
    public String actionExist;
    public int diggCount = -1;
    public int buryCount = -1;
    public int userDigg = -1;
    public int userBury = -1;
    public int errorCode;

    public CommentModel(String action, long commentId, WeakReference<Comment> commentRef) {
        this.action = action;
        this.commentId = commentId;
        this.commentRef = commentRef;
    }
}
