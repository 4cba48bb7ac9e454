/*
 * Draws header views that the adapter supplies over a ListView, one slot per header index, after
 * the list's own rows. Three parallel arrays (headers, visible, offsets) hold each index's state,
 * and ensureHeader sizes them from the adapter's getPinnedHeaderCount() when first needed. After
 * every layoutChildren and scroll change, the adapter's updatePinnedHeader receives this list, so
 * it can call resetPinnedHeader, layoutPinnedHeader or setPinnedHeaderPosition to choose which
 * headers show and at what vertical offset. dispatchDraw then paints each header that is visible.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps its current section's header drawn over the top of the list. The
 * adapter (a PinnedSectionCallback) supplies the header views and, after every layout, says
 * which ones show and where; the header of an ending section is pushed up by the next one.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionCallback {

        int getPinnedHeaderCount();

        int getPinnedHeaderState(int position);

        void updatePinnedHeader(PinnedSectionListView listView);

        View getPlaceholderView(int position, View convertView, ViewGroup parent);
    }

    /**
     * These arrays always share one length and stay empty until ensureHeader runs with a
     * PinnedSectionCallback adapter.
     */
    private View[] headers = new View[0];
    private boolean[] visible = new boolean[0];
    private int[] offsets = new int[0];
    private boolean drawPinnedHeader = true;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawPinnedHeader(boolean draw) {
        if (drawPinnedHeader != draw) {
            drawPinnedHeader = draw;
            invalidate();
        }
    }

    /**
     * Null unless the adapter implements PinnedSectionCallback, and then every public header
     * method does nothing.
     */
    private PinnedSectionCallback callback() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof PinnedSectionCallback ? (PinnedSectionCallback) adapter : null;
    }

    private boolean ensureHeader(int index) {
        PinnedSectionCallback cb = callback();
        if (cb == null || index < 0 || index >= cb.getPinnedHeaderCount()) {
            return false;
        }
        // When the header count changes, all three arrays are rebuilt, so every header view held
        // so far is dropped and each index starts hidden at offset 0.
        if (headers.length != cb.getPinnedHeaderCount()) {
            int n = cb.getPinnedHeaderCount();
            headers = new View[n];
            visible = new boolean[n];
            offsets = new int[n];
        }
        // The view held so far for this index is passed as convertView so the adapter can reuse
        // it; a null result makes callers skip the index.
        headers[index] = cb.getPlaceholderView(index, headers[index], this);
        return headers[index] != null;
    }

    /** Hides (or shows, unmoved) header index. */
    public void resetPinnedHeader(int index, boolean show) {
        if (ensureHeader(index)) {
            visible[index] = show;
            offsets[index] = 0;
        }
    }

    /** Measures header index to the list's width and lays it out at top. */
    public void layoutPinnedHeader(int index, int top, boolean force) {
        if (!ensureHeader(index)) {
            return;
        }
        View header = headers[index];
        // The header is as wide as the list minus its horizontal padding, because dispatchDraw
        // shifts it right by the left padding.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measuring only when forced, when the header requests layout or when the width changed
        // keeps a scroll from re-measuring headers.
        if (force || header.isLayoutRequested() || header.getWidth() != width) {
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, width, header.getMeasuredHeight());
        }
        // Only the offset is stored; the visible flag is left as it was, so a hidden header stays
        // hidden.
        offsets[index] = top;
    }

    /**
     * Shows header index for the section at firstVisiblePosition; when that row ends its section,
     * the header moves up with the row's bottom.
     */
    public void setPinnedHeaderPosition(int index, int firstVisiblePosition, boolean isEnd) {
        if (!ensureHeader(index)) {
            return;
        }
        visible[index] = true;
        int offset = 0;
        View first = getChildAt(0);
        if (isEnd && first != null) {
            // Example: the first row's bottom sits 30px below the top padding and the header is
            // 48px high, so offset = 30 - 48 = -18 and the header is drawn 18px higher, rising
            // with the row.
            int bottom = first.getBottom() - getPaddingTop();
            int height = headers[index].getHeight();
            if (bottom < height) {
                offset = bottom - height;
            }
        }
        offsets[index] = offset;
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        // Rows are laid out first so the callback reads current child positions.
        super.layoutChildren();
        PinnedSectionCallback cb = callback();
        if (cb != null) {
            cb.updatePinnedHeader(this);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Headers are drawn after the rows so they cover them.
        super.dispatchDraw(canvas);
        if (!drawPinnedHeader) {
            return;
        }
        for (int i = 0; i < headers.length; i++) {
            if (visible[i] && headers[i] != null) {
                canvas.save();
                canvas.translate(getPaddingLeft(), getPaddingTop() + offsets[i]);
                // The clip keeps each header inside its own laid-out bounds.
                canvas.clipRect(0, 0, headers[i].getWidth(), headers[i].getHeight());
                headers[i].draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        PinnedSectionCallback cb = callback();
        if (cb != null) {
            cb.updatePinnedHeader(this);
        }
    }
}
