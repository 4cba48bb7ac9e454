/*
 * Checks once, before the next draw, whether the right-image title wrapped past two lines. If it
 * did, the right info row is replaced by the main info row under the item. It works on the
 * holder's package-visible views and bind helpers, and the holder registers it each time it binds
 * the right-image mode.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ss.android.common.util.Logger;
import com.ss.android.common.util.ViewUtils;

class ArticleAdPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ArticleAdViewHolder holder;

    ArticleAdPreDrawListener(ArticleAdViewHolder articleAdViewHolder) {
        this.holder = articleAdViewHolder;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first means the check runs once per registration, whichever branch is
        // taken.
        holder.rightTitle.getViewTreeObserver().removeOnPreDrawListener(this);
        if (holder.rightTitle.getLineCount() > 2) {
            Logger.debug("BaseItemViewHolder", "onPreDraw(); title:" + holder.adInfo.title);
            holder.rightInfoLayout.setVisibility(View.GONE);

            holder.ensureInfoLayout();
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.popIcon.setOnClickListener(holder.secondaryClickListener);

            holder.bindCommentVisibility(holder.popIcon);
            holder.bindText(holder.time, holder.adActionHandler.formatTime(holder.feedItem.behotTime * 1000L));
            holder.bindImageOrSource(holder.sourceIcon, holder.label);
            ViewUtils.setVisibility(holder.commentCount, View.GONE);
            holder.bindLabel(holder.source);

            final ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) holder.rightTitleLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            // Returning false cancels this frame so the next one draws the moved rows; for
            // example, a three-line title lands here, while a two-line title returns true below.
            return false;
        }

        return true;
    }

}
