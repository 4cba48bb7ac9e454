/*
 * Keeps a bounded, process-wide cache of cellType 17 items for each category and folds it into
 * each article query response. mergeResponse adds the response's type-17 items to the category's
 * map, trims the map to the first 15 items in comparator order, then rewrites the response to hold
 * its other items plus those of its own type-17 items that survived the trim, re-sorted.
 * removeItem drops one cached entry.
 */
package com.ss.android.sdk.minusscreen.feed.helper;

import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.db.cache.FeedItemComparator;
import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryParams;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FeedCache {

    private static FeedCache sInstance;
    /**
     * Category name to (groupKey to item); a later item with the same groupKey replaces the
     * earlier one.
     */
    private final HashMap<String, HashMap<String, CellRef>> cache = new HashMap<String, HashMap<String, CellRef>>();
    private Comparator<CellRef> comparator;

    public static synchronized FeedCache getInstance() {
        if (sInstance == null) {
            sInstance = new FeedCache();
        }
        return sInstance;
    }

    private FeedCache() {
    }

    public void removeItem(String cateName, String groupKey) {
        HashMap<String, CellRef> localCache = cache.get(cateName);
        if (localCache != null) {
            localCache.remove(groupKey);
        }
    }

    public void mergeResponse(ArticleQueryParams queryParams) {
        // Missing or empty data, or a blank category, leaves both the cache and the response
        // untouched.
        if (queryParams == null || queryParams.data == null || queryParams.data.isEmpty()) {
            return;
        }
        String category = queryParams.category;
        if (StringUtils.isEmpty(category)) {
            return;
        }

        HashMap<String, CellRef> localCache = cache.get(category);
        if (localCache == null) {
            localCache = new HashMap<String, CellRef>();
            cache.put(category, localCache);
        }

        List<CellRef> tails = new ArrayList<CellRef>();
        for (CellRef item : queryParams.data) {
            if (item.cellType != 17) {
                tails.add(item);
            } else {
                localCache.put(item.groupKey, item);
            }
        }

        // Example: with 12 cached items and 5 new type-17 keys in the response, 17 items are
        // sorted and the first 15 kept; a dropped item that came from the response is also left
        // out of the returned data.
        List<CellRef> newList = new ArrayList<CellRef>();
        newList.addAll(localCache.values());

        localCache.clear();

        if (comparator == null) {
            // Created on first use and reused for both sorts.
            comparator = new FeedItemComparator(0);
        }
        Collections.sort(newList, comparator);

        final int maxCacheCount = 15;

        int end = Math.min(newList.size(), maxCacheCount);
        int index = 0;
        for (CellRef item : newList) {
            localCache.put(item.groupKey, item);
            index++;
            if (index >= end) break;
        }

        for (CellRef item : queryParams.data) {
            if (item.cellType != 17) {
                continue;
            }
            if (!localCache.containsKey(item.groupKey)) continue;
            tails.add(item);
        }

        Collections.sort(tails, comparator);
        queryParams.data = tails;
    }
}
