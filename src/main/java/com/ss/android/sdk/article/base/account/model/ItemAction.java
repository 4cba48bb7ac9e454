package com.ss.android.sdk.article.base.account.model;

/**
 * An account action on an article, keyed by the article's group id.
 */
public class ItemAction extends AccountItem {
    public final ArticleItem articleItem;

    public ItemAction(String action, ArticleItem item, int type, long time, String extra) {
        super(action, item != null ? item.mGroupId : 0, type, time, extra);
        this.articleItem = item;
    }
}
