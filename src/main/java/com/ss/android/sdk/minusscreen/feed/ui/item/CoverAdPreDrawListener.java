/*
 * Applies the same wrap check as the article ad, for a cover item. Once before the next draw, if
 * the right title runs past two lines, it hides the right info row. It then shows and binds the
 * main info row (time, source, comment count and source text) and drops the title block's bottom
 * margin.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ss.android.common.util.Logger;

class CoverAdPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedArticleItem item;

    CoverAdPreDrawListener(FeedArticleItem articleItem) {
        item = articleItem;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the check run once per registration.
        item.rightTitle.getViewTreeObserver().removeOnPreDrawListener(this);
        if (item.rightTitle.getLineCount() > 2) {
            Logger.debug("BaseItemViewHolder", "onPreDraw(); title:" + item.article.mTitle);
            item.rightInfoLayout.setVisibility(View.GONE);

            item.ensureInfoLayout();
            item.ensureRightInfoLayout();
            item.infoLayout.setVisibility(View.VISIBLE);
            item.popIcon.setOnClickListener(item.cardClickListener);

            item.bindCommentVisibility(item.popIcon);
            item.bindText(item.time, item.adActionHandler.formatTime(item.feedItem.behotTime * 1000L));
            item.bindImageOrSource(item.sourceIcon, item.label);
            item.bindCommentCount(item.commentCount);
            item.bindSource(item.source);
            item.bindSourceText(item.commentCount);

            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) item.rightTitleLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            // Returning false skips this frame so the moved rows draw on the next pass.
            return false;
        }

        return true;
    }

}
