/*
 * Routes taps on a cover item's action buttons by view id. Bury and digg go to diggOrBury with
 * false or true, the two comment views go to bindComment, and the two repost views share the
 * article.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

import com.ss.android.common.util.ResourcesId;

class CoverActionClickListener implements View.OnClickListener {

    final FeedArticleItem item;

    CoverActionClickListener(FeedArticleItem articleItem) {
        item = articleItem;
    }

    @Override
    public void onClick(View v) {
        // A null view is ignored.
        if (v == null) {
            return;
        }

        // Ids are looked up by name through ResourcesId on each tap; an id that matches none of
        // them does nothing.
        final int id = v.getId();
        if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_bury")) {
            item.diggOrBury(item.coverBury, false);
        } else if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_digg")) {
            item.diggOrBury(item.coverDigg, true);
        } else if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_comment_count")
                || id == ResourcesId.inst().getId("id", "jrtt_video_comment_in_no_digg")) {
            item.bindComment();
        } else if (id == ResourcesId.inst().getId("id", "jrtt_cover_action_repost")
                || id == ResourcesId.inst().getId("id", "jrtt_video_repost_in_no_digg")) {
            // Repost needs the action control, the feed item and an article with a share url. If
            // any is missing, the tap does nothing.
            if (item.actionControl != null && item.feedItem != null && item.article != null
                    && item.article.mShareUrl != null && !item.article.mShareUrl.isEmpty()) {
                long itemId = item.feedItem != null ? item.feedItem.itemId : 0L;
                item.actionControl.shareArticle(item.article, itemId, false);
            }

        }
    }

}
