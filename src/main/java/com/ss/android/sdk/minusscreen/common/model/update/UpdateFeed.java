package com.ss.android.sdk.minusscreen.common.model.update;

/**
 * A page of updates of type T (CommentManager's comment feed, which nothing fills).
 */
public class UpdateFeed<T> {
}
