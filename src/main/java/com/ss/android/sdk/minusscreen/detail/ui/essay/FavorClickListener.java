/*
 * Works on the page's shared FeedItem in place, so everything that later reads the item sees the
 * new state.
 */
package com.ss.android.sdk.minusscreen.detail.ui.essay;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

/**
 * The toolbar's favorite button: flips the essay's favorite state and count, tells the server
 * (action 4 favors, 5 removes the favor) and redraws the button.
 */
class FavorClickListener implements View.OnClickListener {
    final EssayDetailActivity activity;

    FavorClickListener(EssayDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        FeedItem item = activity.getEssayItem();
        // Before an essay has loaded, a tap does nothing.
        if (item == null) {
            return;
        }
        // Flipped first, so the branch below reads the new state: an unfavored item with count 3
        // becomes favored with count 4 and sends action 4.
        item.mUserRepin = !item.mUserRepin;
        int action;
        if (item.mUserRepin) {
            item.mRepinCount++;
            action = 4;
            activity.logEvent("favorite_button");
            activity.showToast(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable",
                    "jrtt_doneicon_popup_textpage"), activity.appSettings.isNightMode()),
                    ResourcesId.inst().getId("string", "jrtt_toast_favor"));
        } else {
            // The count never drops below 0.
            item.mRepinCount = Math.max(0, item.mRepinCount - 1);
            action = 5;
            activity.logEvent("unfavorite_button");
            activity.showToast(0, ResourcesId.inst().getId("string", "jrtt_toast_unfavor"));
        }
        // The server is told after the local change, with the already-changed item.
        activity.actionSender.sendAction(action, item, 0);
        // Redraws from the changed item, so this must come after the flip.
        activity.updateFavorState();
    }
}
