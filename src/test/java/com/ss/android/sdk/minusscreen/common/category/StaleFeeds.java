package com.ss.android.sdk.minusscreen.common.category;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's CategoryManager lives as long as the process, here the test JVM, and keeps the feed
 * fragments of screens that earlier tests left open (Robolectric never closes them): a test that
 * opens the feed drops those first, as closing their screens would have.
 */
public final class StaleFeeds {
    private StaleFeeds() {
    }

    public static void forget() {
        CategoryManager manager = CategoryManager.getInstance();
        List<CategoryManager.CategoryListener> stale = new ArrayList<>();
        for (CategoryManager.CategoryListener listener : manager.listeners) {
            if (listener instanceof Fragment) {
                stale.add(listener);
            }
        }
        for (CategoryManager.CategoryListener listener : stale) {
            manager.removeListener(listener);
        }
    }
}
