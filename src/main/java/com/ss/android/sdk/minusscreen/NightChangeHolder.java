package com.ss.android.sdk.minusscreen;

import com.ss.android.sdk.article.base.app.INightChange;
import com.ss.android.sdk.article.base.app.NightModeManager;
import com.ss.android.sdk.minusscreen.feed.DetailViews;

/**
 * The SDK's own night-mode listener. init() loads the night look of the SDK's views (DetailViews'
 * day-to-night map; FeedSdk and DetailSdk leave it to MinusScreenSdk) and builds the listener once;
 * the listener puts that map in force on every night-mode change.
 */
final class NightChangeHolder implements INightChange {
    private static volatile NightChangeHolder holder;

    private NightChangeHolder() {
    }

    static synchronized void init() {
        DetailViews.load();
        if (holder == null) {
            holder = new NightChangeHolder();
        }
    }

    /** Null until init() ran. */
    static NightChangeHolder get() {
        return holder;
    }

    @Override
    public void notifyNightChange(boolean night) {
        NightModeManager.setColorMap(DetailViews.getColorMap());
    }
}
