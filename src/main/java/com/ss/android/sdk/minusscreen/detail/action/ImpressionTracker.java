/*
 * Reports which cells of a list are on screen to a shared CellItem obtained from CellDataCache by
 * id and key. addCells creates one CellViewHolder per position; onScroll moves a two-position
 * window (the first visible position and the next), sending newly entered positions to
 * onCellVisible and departed ones to onCellHidden. Lifecycle calls gate reporting: onResume
 * registers with the CellItem and enables it, onPause disables it and unregisters once, onStop
 * only disables, and onDestroy drops all cells.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import com.ss.android.common.app.LifecycleListener;
import com.ss.android.common.util.Logger;
import com.ss.android.sdk.article.base.app.impression.CellDataCache;
import com.ss.android.sdk.article.base.app.impression.CellItem;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.app.impression.ImpressionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Track all cells display
 */
public class ImpressionTracker implements LifecycleListener, ImpressionSource {
    public final List<CellViewHolder> cells;
    public final CellItem cellItem;
    public boolean unregistered;
    public String key;
    public int id;
    /**
     * Current window: the first visible position and the one after it. Both are 0 before any
     * scroll, which onScroll treats as not yet set.
     */
    public int prevStart;
    public int prevEnd;
    /**
     * Scratch lists rebuilt on each scroll; indexes outside cells are skipped when reported.
     */
    final List<Integer> visibleIndexes;
    final List<Integer> scrapIndexes;
    /**
     * While false, nothing is reported to cellItem.
     */
    boolean active;

    public ImpressionTracker(String key, int id) {
        if (Logger.isDebug()) {
            Logger.d("ImpressionListAdapter", "ImpressionListAdapter :" + key);
        }
        this.key = key;
        this.id = id;
        cells = new ArrayList<>();
        cellItem = CellDataCache.getInstance().obtain(id, key);
        unregistered = false;
        prevStart = 0;
        prevEnd = 0;
        visibleIndexes = new ArrayList<>();
        scrapIndexes = new ArrayList<>();
        active = true;
    }

    @Override
    public boolean isVisible(int position, CellViewHolder holder) {
        // Ignores the holder and checks only the inclusive window; e.g. with window 3..4, position
        // 4 is visible and 5 is not.
        return position >= prevStart && position <= prevEnd;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public List<CellViewHolder> getCells() {
        return cells;
    }

    /**
     * Grows cells up to size, naming each cell by its position; a size at or below the current
     * count is ignored, so no cells are removed here. The first growth from empty reports position
     * 0 as visible.
     */
    public void addCells(int size, int category) {
        if (size <= 0) {
            return;
        }
        int current = cells.size();
        if (current >= size) {
            return;
        }
        for (int i = current; i < size; i++) {
            CellViewHolder cell = new CellViewHolder();
            cell.init(category, String.valueOf(i));
            cells.add(cell);
        }

        // first add
        if (current == 0) {
            visibleIndexes.add(0);
            reportVisible();
        }
    }

    public void onScroll(int firstVisibleItem) {
        // Runs when the first visible position changes, or in the initial 0..0 state, so a first
        // scroll to 0 still reports.
        if (firstVisibleItem >= 0 && (firstVisibleItem != prevStart || prevEnd == prevStart)) {
            visibleIndexes.clear();
            scrapIndexes.clear();
            // The window is always two positions wide; only positions that differ from the old
            // window are reported.
            int last = firstVisibleItem + 1;
            if (firstVisibleItem < prevStart) {
                // Scrolling back: window 5..6 to first 4 gives visible [4] and scrapped [6], since
                // 5 stays shown; a jump to 2 gives visible [2, 3] and scrapped [6, 5].
                visibleIndexes.add(firstVisibleItem);
                scrapIndexes.add(prevEnd);
                if (last < prevStart) {
                    visibleIndexes.add(last);
                    scrapIndexes.add(prevStart);
                }
            } else if (firstVisibleItem > prevStart) {
                // Scrolling forward: window 3..4 to first 4 gives visible [5] and scrapped [3]; a
                // jump to first 5 gives visible [6, 5] and scrapped [3, 4].
                visibleIndexes.add(last);
                scrapIndexes.add(prevStart);
                if (firstVisibleItem > prevEnd) {
                    visibleIndexes.add(firstVisibleItem);
                    scrapIndexes.add(prevEnd);
                }
            } else {
                // Same first position, reached only in the 0..0 state: positions 0 and 1 become
                // visible and nothing is scrapped.
                visibleIndexes.add(firstVisibleItem);
                visibleIndexes.add(last);
            }
            reportVisible();
            reportScrapped();

            prevStart = firstVisibleItem;
            prevEnd = last;
        }
    }


    /**
     * Cells already showing are skipped, so a repeated position is not sent again.
     */
    private void reportVisible() {
        if (!active) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.d("ImpressionListAdapter", "getView : " + visibleIndexes.toString());
        }

        if (visibleIndexes.isEmpty()) {
            return;
        }
        for (int i = 0; i < visibleIndexes.size(); i++) {
            int index = visibleIndexes.get(i);
            if (index < 0 || index >= cells.size()) {
                continue;
            }
            CellViewHolder cell = cells.get(index);
            if (cell != null && !cell.isShowing()) {
                cellItem.onCellVisible(cell);
            }
        }
    }

    /**
     * Only cells currently showing are hidden.
     */
    private void reportScrapped() {
        if (!active) {
            return;
        }
        if (Logger.isDebug()) {
            Logger.d("ImpressionListAdapter", "onMovedToScrapHeap : " + scrapIndexes.toString());
        }

        if (scrapIndexes.isEmpty()) {
            return;
        }
        for (int i = 0; i < scrapIndexes.size(); i++) {
            int index = scrapIndexes.get(i);
            if (index < 0 || index >= cells.size()) {
                continue;
            }
            CellViewHolder cell = cells.get(index);
            if (cell != null && cell.isShowing()) {
                cellItem.onCellHidden(cell);
            }
        }

        // Only the scrap list is cleared here. The visible list is kept.
        scrapIndexes.clear();
    }

    @Override
    public void onResume() {
        if (Logger.isDebug()) {
            Logger.d("ImpressionListAdapter", "onResume :" + key);
        }

        // Registers on every resume and resets unregistered, so the next onPause unregisters
        // again.
        active = true;
        if (cellItem != null) {
            cellItem.register(this);
            unregistered = false;
        }
    }

    @Override
    public void onPause() {
        if (Logger.isDebug()) {
            Logger.d("ImpressionListAdapter", "onPause :" + key);
        }

        // The unregistered flag makes repeated onPause calls unregister only once.
        active = false;
        if (unregistered) {
            return;
        }
        if (cellItem != null) {
            cellItem.unregister(this);
            unregistered = true;
        }
    }

    @Override
    public void onDestroy() {
        // Stops reporting and empties all lists; registration with cellItem is handled by onPause,
        // not here.
        active = false;
        visibleIndexes.clear();
        scrapIndexes.clear();
        cells.clear();
    }

    @Override
    public void onStop() {
        active = false;
    }
}
