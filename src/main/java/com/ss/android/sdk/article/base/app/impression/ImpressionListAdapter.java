package com.ss.android.sdk.article.base.app.impression;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ss.android.common.ui.view.SectionListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A sectioned list whose rows count as impressions, as in BaseCellAdapter: a row bound while the
 * list is resumed starts its impression in the list's group, a row moved to the scrap heap ends
 * it, and pausing ends all of them.
 */
public abstract class ImpressionListAdapter<T> extends SectionListAdapter<T>
        implements ImpressionSource, AbsListView.RecyclerListener {

    protected boolean mResumed;
    protected WeakReference<ListView> mListViewRef;
    private final List<CellViewHolder> boundCells = new ArrayList<CellViewHolder>();

    protected ImpressionListAdapter(Context context) {
        super(context);
    }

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

    public boolean shouldRecordImpression(int position, CellViewHolder holder) {
        return isImpressionEnabled();
    }

    /** A row was bound to a cell: its impression starts. */
    protected void bindImpression(CellViewHolder holder) {
        CellItem group = getCellDataProvider();
        if (holder == null || group == null) return;
        if (!boundCells.contains(holder)) boundCells.add(holder);
        if (mResumed) group.onCellVisible(holder);
    }

    @Override
    public void onMovedToScrapHeap(View view) {
        Object tag = view != null ? view.getTag() : null;
        CellItem group = getCellDataProvider();
        if (tag instanceof CellViewHolder && group != null) {
            group.onCellHidden((CellViewHolder) tag);
            boundCells.remove(tag);
        }
    }

    public void resumeImpressions() {
        mResumed = true;
        CellItem group = getCellDataProvider();
        if (group != null) group.register(this);
    }

    public void pauseImpressions() {
        CellItem group = getCellDataProvider();
        if (group != null) group.unregister(this);
    }

    @Override
    public boolean isVisible(int position, CellViewHolder holder) {
        return shouldRecordImpression(position, holder);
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
