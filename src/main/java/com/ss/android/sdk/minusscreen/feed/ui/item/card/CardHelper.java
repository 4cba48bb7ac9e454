package com.ss.android.sdk.minusscreen.feed.ui.item.card;

/**
 * State shared by the feed's card rows.
 */
public class CardHelper {
    /**
     * When set, the next card bind sends no card_show event; ArticleListAdapter clears it after
     * every card bind.
     */
    public static boolean skipShowEvent = false;

    private CardHelper() {
    }
}
