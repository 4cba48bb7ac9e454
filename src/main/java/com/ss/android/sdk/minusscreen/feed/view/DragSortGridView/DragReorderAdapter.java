package com.ss.android.sdk.minusscreen.feed.view.DragSortGridView;

/**
 * An adapter whose items can be dragged to another position.
 */
public interface DragReorderAdapter {

    /**
     * Moves the item at dragFrom to dragTo; the adapter refuses moves it does not allow.
     */
    void reorderItems(int dragFrom, int dragTo);

    /**
     * The item being dragged, shown empty in the grid; -1 when nothing is dragged.
     */
    void setHiddenPosition(int position);
}
