/*
 * Adds item-view behaviour to DiggBuryPresenter: when a vote is styled, it plays the exit
 * animation on the matching digg or bury view and then passes the item to an
 * ArticleItemView.ActionListener. It also writes the digg and bury counts through LabelHelper
 * formatting.
 */
package com.ss.android.sdk.minusscreen.common.control;

import android.content.Context;
import android.widget.TextView;

import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.article.base.ui.ActionAnimView;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.category.LabelHelper;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;
import com.ss.android.sdk.minusscreen.common.ui.comments.ArticleItemView;

public class DiggBuryHelper extends DiggBuryPresenter {

    private ArticleItemView.ActionListener itemListener;

    private ActionAnimView diggAnimView;
    private ActionAnimView buryAnimView;

    public DiggBuryHelper(Context context, TextView diggView, TextView buryView,
                          ActionAnimView actionDiggView, ActionAnimView actionBuryView,
                          ArticleItemView.ActionListener listener) {
        super(context, AppData.getInstance(), true, diggView, buryView);
        diggAnimView = actionDiggView;
        buryAnimView = actionBuryView;
        itemListener = listener;
    }


    @Override
    protected void styleVoteView(TextView voteView, boolean voteState) {

        // true means a digg and false a bury; a missing animation view only skips the animation,
        // and the listener is still told.
        if (voteState) { //digg style
            if (diggAnimView != null)
                diggAnimView.startExitAnimation();
        } else { //bury style
            if (buryAnimView != null)
                buryAnimView.startExitAnimation();
        }
        if (this.itemListener != null) {
            // The presenter's item must be a FeedItem here or the cast fails;
            // ArticleActionController, as a listener, then sends a digg for it when interaction is
            // enabled.
            itemListener.onItemSelected((FeedItem) item);
        }
    }


    @Override
    protected void updateCountText() {
        LabelHelper.setFormattedCount(this.diggView, this.item.mDiggCount);
        LabelHelper.setFormattedCount(this.buryView, this.item.mBuryCount);
    }
}
