package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

/**
 * The toolbar's favourite button: flips the essay's favourite state, counts it, sends action 4
 * (favour) or 5 (remove) and shows a toast.
 */
class FavorClickListener implements View.OnClickListener {

    final EssayDetailActivity activity;

    FavorClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedItem item = activity.essayItem;
        if (item == null) {
            return;
        }
        item.mUserRepin = !item.mUserRepin;
        if (item.mUserRepin) {
            item.mRepinCount++;
        } else if (item.mRepinCount > 0) {
            item.mRepinCount--;
        }
        if (activity.actionSender != null) {
            activity.actionSender.sendAction(item.mUserRepin ? 4 : 5, item, 0);
        }
        activity.updateFavorState();
        activity.showToast(0, ResourcesId.inst().getId("string",
                item.mUserRepin ? "jrtt_toast_favor" : "jrtt_toast_unfavor"));
    }
}
