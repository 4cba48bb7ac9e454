package com.ss.android.sdk.article.base.app.comment;

public class CommentSendClickListener {
}
