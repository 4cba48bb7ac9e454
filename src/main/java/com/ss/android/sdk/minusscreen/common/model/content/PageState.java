/*
 * Tracks paging state for a list: the loaded cells, page counters, load flags and timestamps. Both
 * constructors go through copyFrom, so new PageState() gets the null-input values: empty items,
 * isLoaded and isError true, lastId -1. reset restores the same values but keeps lastId, while
 * updateState and shouldRefresh read and move loadState.
 */
package com.ss.android.sdk.minusscreen.common.model.content;

import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.minusscreen.common.model.CellRef;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a list page.
 */
public class PageState {
    /** Cell refs **/
    public List<CellRef> items;
    /** page number **/
    public int pageNumber;

    public boolean isLoaded;
    public boolean isError;

    public boolean hasMoreItems;

    public int loadState;

    public int pageSize;
    public int totalCount;

    public long lastUpdate;
    public long lastRequest;
    public long lastId = -1;

    /**
     * Copy constructor.
     *
     * Items won't be copied if it's a self copy
     */
    public PageState(PageState ps) {
        copyFrom(ps);
    }

    /**
     * Default constructor.
     */
    public PageState() {
        this(null);
    }

    public void copyFrom(PageState ps) {
        if (ps == this) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        if (ps != null) {
            // If both states share one list, clearing it here would also empty the source, so the
            // list copy is skipped.
            if (ps.items != items) {
                items.clear();
                if (ps.items != null) {
                    items.addAll(ps.items);
                }
            }
            pageNumber = ps.pageNumber;
            isLoaded = ps.isLoaded;
            isError = ps.isError;
            hasMoreItems = ps.hasMoreItems;
            loadState = ps.loadState;
            lastUpdate = ps.lastUpdate;
            lastRequest = ps.lastRequest;
            pageSize = ps.pageSize;
            totalCount = ps.totalCount;
            lastId = ps.lastId;
        } else {
            items.clear();
            pageNumber = 0;
            isLoaded = true;
            isError = true;
            hasMoreItems = false;
            loadState = 0;
            lastUpdate = 0;
            lastRequest = 0;
            pageSize = 0;
            totalCount = 0;
            lastId = -1;
        }
    }

    /**
     * Reset all states other than last id
     */
    public void reset() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        pageNumber = 0;
        isLoaded = true;
        isError = true;
        hasMoreItems = false;
        loadState = 0;
        lastUpdate = 0;
        lastRequest = 0;
        pageSize = 0;
        totalCount = 0;
    }

    /**
     * Update the loading state
     */
    public void updateState(boolean autoload) {
        // loadState only ever moves to 2 here: from 1 when autoload is set, from 0 otherwise; any
        // other value stays. For example autoload true with state 0 leaves it at 0.
        if (autoload) {
            if (loadState == 1) {
                loadState = 2;
            }
        } else if (loadState == 0) {
            loadState = 2;
        }
    }

    /**
     * See if it needs to refresh the content.
     *
     * @return true if need refresh
     */
    public boolean shouldRefresh(List<CellRef> items, SpipeData ad) {
        // Checks the passed list, not the items field. A logged-in user refreshes on an empty list
        // or loadState 0, anyone else on an empty list or loadState 1; so loadState 2 with a
        // non-empty list never refreshes.
        final boolean emptyFlag = (items == null || items.isEmpty());
        if (ad.isLoggedIn()) {
            return emptyFlag || loadState == 0;
        }
        return emptyFlag || loadState == 1;
    }
}
