/*
 * Reconciles freshly loaded feed cells with caches and with lists already shown. mergeItems reuses
 * cached cells and shared article or thread objects, so each group key maps to one object whose
 * fields are refreshed from the new data. mergeLists drops cells whose group key is already
 * present between an existing list and an incoming one. Both methods are static and keep the input
 * order.
 */
package com.ss.android.sdk.minusscreen.common.category;

import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ForumCache;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.common.model.CellRef;
import com.ss.android.sdk.minusscreen.common.model.FeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListMerger {
    /**
     * Returns a new list, and a null or empty input gives an empty one. Cells that are neither
     * article nor thread pass through unchanged, while article or thread cells whose type is
     * neither 0 nor 3 are dropped.
     */
    public static List<CellRef> mergeItems(ForumCache<String, CellRef> cellCache, ForumCache<String, Article> articleCache, ForumCache<String, FeedItem> threadCache, List<CellRef> list) {
        CellRef cached;
        ArrayList arrayList = new ArrayList();
        if (list != null && !list.isEmpty()) {
            CellRef merged;
            for (CellRef item : list) {
                if (item.isArticleOrThread()) {
                    merged = cellCache.get(item.groupKey);
                    // a cached cell of another type is not reused
                    if (merged == null || merged.cellType == item.cellType) {
                        cached = merged;
                    } else {
                        cached = null;
                    }
                    if (item.cellType == 0) {
                        String itemKey = item.article.getItemKey();
                        if (cached == null) {
                            Article article = articleCache.get(itemKey);
                            // When the cache has no article for this key, or already holds this
                            // same object, the incoming article becomes the shared one.
                            if (article == null || article == item.article) {
                                articleCache.put(itemKey, item.article);
                            } else {
                                // Otherwise the cached article is updated from the incoming one
                                // and wrapped in a new cell with the incoming category and time,
                                // so the cache keeps one article object per key.
                                article.updateItemFields(item.article);
                                merged = new CellRef(item.category, item.behotTime, article);
                                mergeFields(merged, item);
                                item = merged;
                            }
                            cellCache.put(item.groupKey, item);
                            arrayList.add(item);
                        } else {
                            // The cached cell is returned in place of the incoming one after its
                            // fields and article are refreshed, so code still holding it sees the
                            // new data.
                            mergeFields(cached, item);
                            cached.article.updateItemFields(item.article);
                            arrayList.add(cached);
                        }
                    } else if (item.cellType == 3) {
                        String threadKey = item.threadItem.getItemKey();
                        if (cached == null) {
                            FeedItem feedItem = threadCache.get(threadKey);
                            if (feedItem == null || feedItem == item.threadItem) {
                                threadCache.put(threadKey, item.threadItem);
                            } else {
                                feedItem.copyFrom(item.threadItem);
                                // Unlike the article branch, the time is read from the cached
                                // thread after copyFrom, not from the incoming cell.
                                merged = new CellRef(item.category, feedItem.mBehotTime, feedItem);
                                mergeFields(merged, item);
                                item = merged;
                            }
                            cellCache.put(item.groupKey, item);
                            arrayList.add(item);
                        } else {
                            mergeFields(cached, item);
                            cached.threadItem.copyFrom(item.threadItem);
                            arrayList.add(cached);
                        }
                    } else {
                        continue;
                    }
                } else {
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    /**
     * Delegates to CellRef.copyFrom, passing the target cell first and the source cell second.
     */
    private static void mergeFields(CellRef target, CellRef source) {
        CellRef.copyFrom(target, source);
    }

    /**
     * When keepExisting is true, the result is the entries of incoming whose group key is not in existing. When keepExisting is
     * false, existing is replaced in place by its entries whose key is not in incoming, and incoming is
     * returned. For example, with existing=[A,B] and incoming=[B,C], keepExisting=true gives [C]; keepExisting=false leaves
     * existing=[A] and returns [B,C].
     */
    public static List<CellRef> mergeLists(List<CellRef> existing, List<CellRef> incoming, boolean keepExisting) {
        List<CellRef> arrayList = new ArrayList<>();
        // An empty incoming yields a new empty list, whatever existing holds.
        if (incoming == null || incoming.isEmpty()) {
            return arrayList;
        }
        if (existing == null || existing.isEmpty()) {
            // The same incoming instance is returned, not a copy.
            return incoming;
        }
        // Holds the group keys already claimed: first every key of the keyed list, then each key
        // added from the other list, so a key repeated within that list is kept only once.
        HashMap<String, CellRef> hashMap = new HashMap<>();
        List<CellRef> keyedList;
        List<CellRef> addedList;
        if (keepExisting) {
            keyedList = existing;
            addedList = incoming;
        } else {
            keyedList = incoming;
            addedList = existing;
        }
        for (CellRef cellRef : keyedList) {
            String key = cellRef.groupKey;
            if (!StringUtils.isEmpty(key)) {
                hashMap.put(key, cellRef);
            }
        }
        for (CellRef cellRef : addedList) {
            String key = cellRef.groupKey;
            // Cells without a group key cannot be matched, so they are always kept.
            if (StringUtils.isEmpty(key)) {
                arrayList.add(cellRef);
            } else if (!hashMap.containsKey(key)) {
                hashMap.put(key, cellRef);
                arrayList.add(cellRef);
            }
        }
        if (keepExisting) {
            return arrayList;
        }
        // existing is overwritten in place, so any holder of that list sees the filtered contents.
        existing.clear();
        existing.addAll(arrayList);
        return incoming;
    }
}
