package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;

/**
 * Every click is tracked. Only when actionType is 1 and phoneNumber is non-empty does it also track a
 * call and open phoneNumber as a URL; failures there are ignored.
 */
class EmbeddedAdClickListener implements View.OnClickListener {

    final FeedAdCard card;

    EmbeddedAdClickListener(FeedAdCard card) {
        this.card = card;
    }


    @Override
    public void onClick(View v) {
        if (card.model == null || card.context == null) {
            return;
        }
        UmengTracker.onUmengEvent(card.context, "embeded_ad", "click", card.model.adId, 2L);
        if (card.model.actionType == 1) {
            if (StringUtils.isEmpty(card.model.phoneNumber)) {
                return;
            }

            try {
                UmengTracker.onUmengEvent(card.context, "feed_call", "click_call", card.model.adId, card.model.actionType);
                IntentUtils.openUrl(card.context, card.model.phoneNumber);
            } catch (Exception e) {

            }
        }
    }

}
