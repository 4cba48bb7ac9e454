package com.ss.android.sdk.minusscreen.feed.ui.card;

import android.content.Context;
import android.view.View;

import com.ss.android.common.util.NetworkMonitor;
import com.ss.android.sdk.article.base.app.AdActionHandler;
import com.ss.android.sdk.article.base.app.AvatarLoader;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.app.ImageLoader2;
import com.ss.android.sdk.article.base.app.ToastHelper;
import com.ss.android.sdk.minusscreen.common.ui.comments.ItemActionListener;
import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;
import com.ss.android.sdk.minusscreen.feed.ui.item.FeedArticleItem;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An article row inside a card (pool type 1). Taps on it go to the card, which finds the article
 * and its index from the row view's tags.
 */
public class CardItemViewHolder extends FeedArticleItem implements ArticleListAdapter.Recyclable {

    public CardItemViewHolder(Context context, NetworkMonitor networkMonitor, ItemActionListener listener,
                              DiggBuryPresenter diggPresenter, ImageLoader2 imageLoader, ImageLoader2 fallbackImageLoader,
                              ImageLoader2 primaryImageLoader, AvatarLoader imageDecorator, int mode,
                              AdActionHandler adActionHandler, int itemPaddingTopNormal, int dividerPadding,
                              int mode100PaddingTop, int lessonResultPaddingTop, AtomicBoolean imageReady,
                              ToastHelper popupHelper, int statusType) {
        super(context, networkMonitor, listener, diggPresenter, imageLoader, fallbackImageLoader, primaryImageLoader,
                imageDecorator, mode, adActionHandler, itemPaddingTopNormal, dividerPadding, mode100PaddingTop,
                lessonResultPaddingTop, imageReady, popupHelper, statusType);
    }

    /**
     * The card's handler takes the row's taps in place of the row's own detail click.
     */
    public void setPopIconClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public void unbind() {
        onDetached();
    }
}
