package com.ss.android.sdk.minusscreen.feed.ui.item.card;

/**
 * Shared state of the feed's card rows.
 */
public class CardHelper {

    /**
     * Set to suppress the card_show event of the next card bind; ArticleListAdapter clears it
     * after that bind.
     */
    public static boolean skipShowEvent;

    private CardHelper() {
    }
}
