/*
 * Handles a click on a comment row. The click is ignored while the adapter shows all comments, or
 * when the host context is an ItemSource whose item bans comments. Otherwise it finds the Comment
 * stored under the comment item tag. If the adapter allows clicks and has an article, the comment
 * becomes an UpdateItem whose share info takes the article's shared image and title, and an
 * UpdateEvent is then built from that item.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.content.Context;
import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.model.Comment;
import com.ss.android.sdk.minusscreen.common.model.update.UpdateEvent;
import com.ss.android.sdk.minusscreen.common.model.update.UpdateItem;
import com.ss.android.sdk.minusscreen.detail.action.DetailPresenter;

class CommentClickListener implements View.OnClickListener {

    final ArticleCommentAdapter host;

    CommentClickListener(ArticleCommentAdapter host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.showAllComments) {
            return;
        }

        Context ctx = host.context;
        if (ctx instanceof DetailPresenter.ItemSource) {
            DetailPresenter.ItemSource details =
                    (DetailPresenter.ItemSource) ctx;
            if (details.getItem().mBanComment) {
                return;
            }
        }

        // The tag may be on the clicked view or on its direct parent; only one level up is
        // checked.
        Object tag = v.getTag(ResourcesId.inst().getId("id", "jrtt_detail_activity_comment_item_tag"));
        if (tag == null && v.getParent() instanceof View) {
            tag = ((View) v.getParent()).getTag(ResourcesId.inst().getId("id", "jrtt_detail_activity_comment_item_tag"));
        }

        if (tag != null && host.clickEnabled) {
            UpdateItem item = UpdateItem.fromComment((Comment) tag);
            if (item != null) {
                // Without share info or an article, the UpdateItem is dropped and no event is
                // built.
                if (item.shareInfo != null && host.article != null) {
                    item.shareInfo.imageUrl = host.article.getSharedImageUrl();
                    item.shareInfo.title = host.article.mTitle;
                    new UpdateEvent<>(item);
                }
            }
        }
    }

}
