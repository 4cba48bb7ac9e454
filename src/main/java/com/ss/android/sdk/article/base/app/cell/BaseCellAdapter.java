package com.ss.android.sdk.article.base.app.cell;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ss.android.sdk.article.base.app.impression.CellItem;
import com.ss.android.sdk.article.base.app.impression.CellViewHolder;
import com.ss.android.sdk.article.base.app.impression.ImpressionSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows count as impressions: a row bound while the list is resumed starts
 * its impression in the list's group (getCellDataProvider), a row moved to the scrap heap ends
 * it, and pausing ends all of them.
 */
public abstract class BaseCellAdapter extends BaseAdapter implements ImpressionSource, AbsListView.RecyclerListener {

    protected boolean mResumed;
    protected WeakReference<ListView> mListViewRef;
    private final List<CellViewHolder> boundCells = new ArrayList<CellViewHolder>();

    /** The impression group of this list. */
    public abstract CellItem getCellDataProvider();

    public void setListView(ListView listView) {
        mListViewRef = listView != null ? new WeakReference<ListView>(listView) : null;
    }

    public ListView getListView() {
        return mListViewRef != null ? mListViewRef.get() : null;
    }

    public boolean isImpressionEnabled() {
        return mResumed;
    }

    /** Whether the row at position is to be counted as seen; every row by default. */
    public boolean isCellVisible(int position, CellViewHolder holder) {
        return true;
    }

    public boolean shouldRecordImpression(int position, CellViewHolder holder) {
        return isImpressionEnabled() && isCellVisible(position, holder);
    }

    /** A row was bound to a cell: its impression starts. */
    protected void bindImpression(CellViewHolder holder) {
        if (holder == null) return;
        if (!boundCells.contains(holder)) boundCells.add(holder);
        onItemVisible(holder);
    }

    protected void onItemVisible(CellViewHolder holder) {
        CellItem group = getCellDataProvider();
        if (group != null && holder != null) group.onCellVisible(holder);
    }

    protected void onItemInvisible(CellViewHolder holder) {
        CellItem group = getCellDataProvider();
        if (group != null && holder != null) group.onCellHidden(holder);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view != null ? view.getTag() : null;
        if (tag instanceof CellViewHolder) {
            onItemInvisible((CellViewHolder) tag);
            boundCells.remove(tag);
        }
    }

    public void resumeImpressions() {
        mResumed = true;
        CellItem group = getCellDataProvider();
        if (group != null) group.register(this);
    }

    public void pauseImpressions() {
        mResumed = false;
        CellItem group = getCellDataProvider();
        if (group != null) group.unregister(this);
    }

    @Override
    public boolean isVisible(int position, CellViewHolder holder) {
        return isCellVisible(position, holder);
    }

    @Override
    public boolean isActive() {
        return mResumed;
    }

    @Override
    public List<CellViewHolder> getCells() {
        return new ArrayList<CellViewHolder>(boundCells);
    }
}
