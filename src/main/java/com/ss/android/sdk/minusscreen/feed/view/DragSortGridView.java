/*
 * A grid with section headers whose first-section items can be reordered by dragging. DragGridView
 * wraps a StickyHeaderAdapter in Sections, which lays out header, padding and item cells. Listener
 * positions, drag targets and hidden positions are all translated between grid positions and
 * adapter positions through Sections. A press on a first-section item arms startDrag after
 * dragResponseMS. While dragging, a bitmap mirror follows the finger, each crossed item is
 * reordered in the adapter, and slide moves are queued in a ChildAnimationController. That
 * controller starts them in layoutChildren once the grid has laid out the new order. HeaderCell
 * and PadCell fill each header row, and the header of the topmost section can be drawn pinned over
 * the grid.
 */
package com.ss.android.sdk.minusscreen.feed.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel grid's parts. DragGridView shows a sectioned adapter with one full-width header row
 * per section (sections padded to whole rows), lets a long-pressed cell of the first section be
 * dragged to another place in it, and slides cells from their old places to their new ones through
 * a ChildAnimationController.
 */
public final class DragSortGridView {

    /**
     * No instances: this class only groups the nested types.
     */
    private DragSortGridView() {
    }

    /**
     * An adapter whose items fall into sections: neighbouring items with the same header id form
     * one section, shown under the view getHeaderView gives for its first item's position.
     */
    public interface StickyHeaderAdapter {
        /**
         * Only neighbouring items are compared. Two runs with the same id separated by another id
         * form two separate sections.
         */
        long getHeaderId(int position);

        /**
         * Called with the section's first item position and the view shown before. HeaderCell.bind
         * swaps its child only when a different view comes back.
         */
        View getHeaderView(int position, View convertView, ViewGroup parent);
    }

    /**
     * An adapter whose items can be moved by dragging. Positions are the adapter's own.
     */
    public interface DragReorderAdapter {
        /**
         * Called with adapter positions. Afterwards the grid treats dragTo as the dragged item's
         * new position.
         */
        void reorderItems(int dragFrom, int dragTo);

        /**
         * The cell at this position is not drawn while it is dragged; -1 shows every cell.
         */
        void setHiddenPosition(int position);
    }

    public static class DragGridView extends GridView {
        private Sections sections;
        /**
         * Pinned headers are on by default; setAreHeadersSticky turns them off.
         */
        private boolean headersSticky = true;
        private int headerClickViewId;
        /**
         * Default hold time before a drag starts, in milliseconds.
         */
        private long dragResponseMS = 1000;
        private ChildAnimationController animationController;
        /**
         * Handed to runPending on every layout, to pick the order in which queued moves start.
         */
        private boolean orderDesc;
        /**
         * Width inside the horizontal padding, from the last measure, or 0 before the first one.
         * HeaderCell and the pinned header use it to span the whole row.
         */
        int rowWidth;

        private final int touchSlop;
        private float downX;
        private float downY;
        private float touchX;
        private float touchY;
        /**
         * Grid position under the last ACTION_DOWN, or -1 (AdapterView.INVALID_POSITION) when the
         * press missed every cell.
         */
        private int pressedPosition = -1;
        private boolean dragging;
        /**
         * Adapter position of the dragged item. It is updated after each reorder so that it always
         * points at the hidden cell.
         */
        private int dragPosition = -1;
        private Bitmap dragMirror;
        /**
         * Where the finger held the cell at the press, so the mirror keeps the same grip under the
         * finger.
         */
        private float mirrorOffsetX;
        private float mirrorOffsetY;
        private final Paint mirrorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        /**
         * Posted on a press on a draggable cell. It is removed when the finger moves past the slop
         * or lifts, so it only runs for a press held still for dragResponseMS.
         */
        private final Runnable startDrag = new Runnable() {
            @Override
            public void run() {
                startDrag();
            }
        };

        public DragGridView(Context context) {
            this(context, null);
        }

        public DragGridView(Context context, AttributeSet attrs) {
            this(context, attrs, android.R.attr.gridViewStyle);
        }

        public DragGridView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * A StickyHeaderAdapter is laid out in sections; any other adapter is shown as it is.
         */
        @Override
        public void setAdapter(ListAdapter adapter) {
            // The old Sections stops listening to its adapter, so it no longer rebuilds or
            // notifies for data it no longer shows.
            if (sections != null) {
                sections.detach();
            }
            // Any other adapter gets no Sections. toItemPosition then passes positions through
            // unchanged and isDraggable is always false, so nothing can be dragged.
            sections = adapter instanceof StickyHeaderAdapter ? new Sections(this, adapter) : null;
            super.setAdapter(sections != null ? sections : adapter);
        }

        /**
         * Listeners get the adapter's own position, not the grid cell's.
         */
        @Override
        public void setOnItemClickListener(final OnItemClickListener listener) {
            super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Header and padding cells map to -1 and are swallowed, so the listener only
                    // ever sees real items.
                    int item = toItemPosition(position);
                    if (item >= 0) {
                        listener.onItemClick(parent, view, item, id);
                    }
                }
            });
        }

        @Override
        public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
            super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    int item = toItemPosition(position);
                    // A long press on a header or padding cell is not consumed.
                    return item >= 0 && listener.onItemLongClick(parent, view, item, id);
                }
            });
        }

        /**
         * When set, the header of the section at the top stays pinned while the grid scrolls.
         */
        public void setAreHeadersSticky(boolean sticky) {
            if (headersSticky != sticky) {
                headersSticky = sticky;
                // Redraw so the pinned header appears or disappears at once.
                invalidate();
            }
        }

        /**
         * The view inside a pinned header that takes its taps.
         */
        public void setHeaderClickViewId(int id) {
            headerClickViewId = id;
        }

        /**
         * How long a cell is held before it lifts for dragging.
         */
        public void setDragResponseMS(long ms) {
            dragResponseMS = ms;
        }

        public void setChildAnimationController(ChildAnimationController controller) {
            animationController = controller;
        }

        /**
         * True while cells move toward the end of the grid (a cell was added to the first
         * section): the controller then starts the moves from the last cell backwards.
         */
        public void setOrderDesc(boolean desc) {
            orderDesc = desc;
        }

        public boolean isDragging() {
            return dragging;
        }

        public boolean isAnimating() {
            // False when no controller is set.
            return animationController != null && animationController.isAnimating();
        }

        /**
         * Slides the cell now at grid position from to grid position to once the grid has laid out
         * the change. Positions count the header rows and padding cells as the grid shows them.
         */
        public void animateItemMove(int from, int to, int type) {
            if (animationController != null) {
                // Without a controller, moves are dropped; the adapter's reorder still happens,
                // only without sliding.
                animationController.addMove(from, to, type);
            }
        }

        @Override
        public void clearAnimation() {
            super.clearAnimation();
            if (animationController != null) {
                // Also drops queued moves and puts moved cells back at zero translation.
                animationController.cancel();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Set before super.onMeasure, so a HeaderCell measured during it already sees the new
            // row width.
            rowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The column count is known only now: lay the sections out again if it changed.
            if (sections != null && sections.columns != getNumColumns() && getNumColumns() > 0) {
                // Sections is rebuilt and notifies the grid, which relays out. For example, a
                // change from 4 to 3 columns re-pads every section to rows of 3.
                sections.onChanged();
            }
        }

        @Override
        protected void layoutChildren() {
            // Queued moves must start after super has placed the children, because runPending
            // reads their new left and top.
            super.layoutChildren();
            if (animationController != null) {
                animationController.runPending(orderDesc);
            }
        }

        /**
         * The adapter position behind a grid cell, or -1 for a header or padding cell.
         */
        int toItemPosition(int gridPosition) {
            return sections == null ? gridPosition : sections.itemAt(gridPosition);
        }

        private View pinnedHeader() {
            // Returns null when pinning is off, when there are no sections or when nothing is
            // shown.
            if (!headersSticky || sections == null || getChildCount() == 0) {
                return null;
            }
            int first = getFirstVisiblePosition();
            View top = getChildAt(0);
            // A header row already at the top edge shows itself.
            if (top instanceof HeaderCell && top.getTop() >= getPaddingTop()) {
                return null;
            }
            // The header of the section that holds the first visible grid position. This
            // HeaderCell is built by Sections and is drawn by hand, not added to the grid.
            return sections.headerCellFor(first);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The overlays are drawn after the children so they sit above the cells, with the
            // mirror drawn above the pinned header.
            super.dispatchDraw(canvas);
            View header = pinnedHeader();
            if (header != null) {
                canvas.save();
                // The pinned header was laid out at 0,0, so the canvas is moved to the content's
                // top-left corner.
                canvas.translate(getPaddingLeft(), getPaddingTop());
                header.draw(canvas);
                canvas.restore();
            }
            if (dragging && dragMirror != null) {
                // The mirror is drawn at the finger minus the grip offset taken at the press.
                canvas.drawBitmap(dragMirror, touchX - mirrorOffsetX, touchY - mirrorOffsetY, mirrorPaint);
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Kept for every event, because dispatchDraw positions the mirror from them.
            touchX = ev.getX();
            touchY = ev.getY();
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A tap on the pinned header's click view is consumed whole, so the grid never
                    // sees this gesture.
                    if (tapPinnedHeader(ev)) {
                        return true;
                    }
                    downX = touchX;
                    downY = touchY;
                    pressedPosition = pointToPosition((int) touchX, (int) touchY);
                    if (isDraggable(pressedPosition)) {
                        // Only a timer is set here; the drag starts only if the finger neither
                        // moves past the slop nor lifts first.
                        postDelayed(startDrag, dragResponseMS);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While dragging, moves are kept from the GridView, so it neither scrolls by
                    // touch nor tracks the press.
                    if (dragging) {
                        dragTo((int) touchX, (int) touchY);
                        return true;
                    }
                    // For example, with a slop of 16 px a move of 20 px in either axis cancels the
                    // pending drag and leaves normal scrolling.
                    if (Math.abs(touchX - downX) > touchSlop || Math.abs(touchY - downY) > touchSlop) {
                        removeCallbacks(startDrag);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(startDrag);
                    if (dragging) {
                        stopDrag();
                        // The grid saw the press but not the drag: end it without a click.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        // Returns the copy obtained above.
                        cancel.recycle();
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        private boolean tapPinnedHeader(MotionEvent ev) {
            View header = pinnedHeader();
            // Handled only when a click view id is set and the touch lies within the header's
            // height below the top padding.
            if (header == null || headerClickViewId == 0
                    || ev.getY() - getPaddingTop() > header.getHeight()) {
                return false;
            }
            View target = header.findViewById(headerClickViewId);
            if (target == null) {
                return false;
            }
            int x = (int) ev.getX() - getPaddingLeft();
            int y = (int) ev.getY() - getPaddingTop();
            int left = 0;
            int top = 0;
            // The header is not attached to the grid, so the target's offset inside it is found by
            // adding each view's left and top up to the header.
            for (View v = target; v != header && v != null; v = (View) v.getParent()) {
                left += v.getLeft();
                top += v.getTop();
            }
            if (x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight()) {
                // The click is fired directly, with no pressed state shown.
                target.performClick();
                return true;
            }
            return false;
        }

        /**
         * Only items of the first section, the user's own, can be moved.
         */
        private boolean isDraggable(int gridPosition) {
            int item = toItemPosition(gridPosition);
            if (item < 0 || sections == null) {
                return false;
            }
            StickyHeaderAdapter headers = sections.headers;
            // An item is draggable when it shares the header id of item 0, meaning it is in the
            // first section. itemCount() > 0 guards the call for position 0.
            return sections.itemCount() > 0 && headers.getHeaderId(item) == headers.getHeaderId(0);
        }

        void startDrag() {
            // Child index is grid position minus first visible position. It is null when the
            // pressed cell scrolled away before the timer ran, and then no drag starts.
            View cell = getChildAt(pressedPosition - getFirstVisiblePosition());
            if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0 || sections == null) {
                return;
            }
            dragPosition = toItemPosition(pressedPosition);
            // A snapshot of the cell as it looks now; ARGB_8888 keeps its transparent parts.
            dragMirror = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(dragMirror));
            mirrorOffsetX = downX - cell.getLeft();
            mirrorOffsetY = downY - cell.getTop();
            // 200 of 255 makes the mirror slightly see-through.
            mirrorPaint.setAlpha(200);
            dragging = true;
            // The adapter stops drawing the real cell, so only the mirror shows the item.
            sections.reorder().setHiddenPosition(dragPosition);
            invalidate();
        }

        private void dragTo(int x, int y) {
            // Redraws on every move so the mirror follows the finger, even when nothing is
            // reordered.
            invalidate();
            int target = toItemPosition(pointToPosition(x, y));
            // Headers, padding, the dragged cell itself and items outside the first section are
            // not targets; then only edge scrolling happens.
            if (target < 0 || target == dragPosition || !isDraggable(sections.gridPosition(target))) {
                scrollNearEdge(y);
                return;
            }
            // Every cell between the two places shifts one step toward the place left.
            int step = target > dragPosition ? 1 : -1;
            // For example, dragging item 2 to item 5 gives step 1 and queues moves for items 3, 4
            // and 5, each to the grid cell of the item before it. Grid positions are read before
            // reorderItems, while the cells still show the old order.
            for (int p = dragPosition + step; p != target + step; p += step) {
                animateItemMove(sections.gridPosition(p), sections.gridPosition(p - step), 1);
            }
            // The queued moves start at the grid's next layoutChildren.
            sections.reorder().reorderItems(dragPosition, target);
            dragPosition = target;
            // The hidden cell follows the dragged item to its new position.
            sections.reorder().setHiddenPosition(dragPosition);
            scrollNearEdge(y);
        }

        private void scrollNearEdge(int y) {
            // The edge band is one eighth of the height, and each move inside it scrolls by a
            // quarter of the band over 50 ms. For example, with height 800 the band is 100, so y <
            // 100 scrolls up 25 px and y > 700 scrolls down 25 px.
            int edge = getHeight() / 8;
            if (y < edge) {
                smoothScrollBy(-edge / 4, 50);
            } else if (y > getHeight() - edge) {
                smoothScrollBy(edge / 4, 50);
            }
        }

        private void stopDrag() {
            dragging = false;
            dragPosition = -1;
            if (dragMirror != null) {
                // The mirror bitmap is recycled, so the next drag takes a fresh snapshot.
                dragMirror.recycle();
                dragMirror = null;
            }
            if (sections != null) {
                // Every cell is drawn again.
                sections.reorder().setHiddenPosition(-1);
            }
            invalidate();
        }
    }

    /**
     * Lays the sections out as grid cells: per section one header cell and padding to the end of
     * its row, then the section's items, then padding to the end of their last row.
     */
    static class Sections extends BaseAdapter {
        /**
         * Both markers are negative, so they never clash with item positions, which start at 0.
         * itemAt maps both to -1.
         */
        private static final int HEADER = -2;
        private static final int PAD = -1;

        final DragGridView grid;
        final ListAdapter items;
        final StickyHeaderAdapter headers;
        /**
         * One entry per grid cell: an item position, HEADER or PAD.
         */
        private final List<Integer> cells = new ArrayList<>();
        /**
         * The first item position of the section that a header cell opens, by grid position.
         */
        private final SparseArray<Integer> headerItems = new SparseArray<>();
        /**
         * HeaderCells used only for pinned drawing, keyed by the header's grid position and reused
         * from draw to draw.
         */
        private final SparseArray<HeaderCell> headerViews = new SparseArray<>();
        /**
         * The wrapped adapter's changes are passed on only after cells is rebuilt, so the grid
         * never reads a count that is out of step.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                Sections.this.onChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        Sections(DragGridView grid, ListAdapter items) {
            this.grid = grid;
            this.items = items;
            // The cast holds because setAdapter makes a Sections only for a StickyHeaderAdapter.
            this.headers = (StickyHeaderAdapter) items;
            items.registerDataSetObserver(observer);
            rebuild();
        }

        /**
         * Column count used by the last rebuild. DragGridView.onMeasure compares it with the
         * grid's count to spot a change.
         */
        int columns = 1;

        void onChanged() {
            rebuild();
            notifyDataSetChanged();
        }

        void detach() {
            items.unregisterDataSetObserver(observer);
        }

        DragReorderAdapter reorder() {
            // Without a DragReorderAdapter, drag calls go to NO_REORDER and do nothing.
            return items instanceof DragReorderAdapter ? (DragReorderAdapter) items : NO_REORDER;
        }

        int itemCount() {
            return items.getCount();
        }

        private int columns() {
            int columns = grid.getNumColumns();
            // Before the grid has measured, its column count may not be positive. One column is
            // used then, and onMeasure rebuilds once the real count is known.
            return columns > 0 ? columns : 1;
        }

        /**
         * For example, with 4 columns and header ids A,A,A,B,B: header at 0 and pads 1-3, items
         * 0-2 at 4-6, pad 7, header at 8 and pads 9-11, items 3-4 at 12-13, and pads 14-15, for 16
         * cells. An empty adapter gives no cells.
         */
        void rebuild() {
            cells.clear();
            headerItems.clear();
            columns = columns();
            int count = items.getCount();
            for (int i = 0; i < count; i++) {
                if (i == 0 || headers.getHeaderId(i) != headers.getHeaderId(i - 1)) {
                    // Padding before each header makes every header start its own row.
                    padRow(columns);
                    headerItems.put(cells.size(), i);
                    cells.add(HEADER);
                    padRow(columns);
                }
                cells.add(i);
            }
            padRow(columns);
        }

        private void padRow(int columns) {
            // columns is at least 1, so the remainder is always defined.
            while (cells.size() % columns != 0) {
                cells.add(PAD);
            }
        }

        int itemAt(int gridPosition) {
            // Out-of-range positions and both markers give -1.
            return gridPosition < 0 || gridPosition >= cells.size() ? -1 : Math.max(cells.get(gridPosition), -1);
        }

        int gridPosition(int item) {
            // A linear search for the item's single entry; -1 when the item is not in the grid.
            return cells.indexOf(item);
        }

        /**
         * The header cell of the section that the given grid position lies in.
         */
        HeaderCell headerCellFor(int gridPosition) {
            // Walks back from the position, clamped to the last cell, to the nearest header cell.
            // Returns null when there is none, as with an empty grid.
            for (int p = Math.min(gridPosition, cells.size() - 1); p >= 0; p--) {
                if (cells.get(p) == HEADER) {
                    HeaderCell cell = headerViews.get(p);
                    if (cell == null) {
                        cell = new HeaderCell(grid);
                        headerViews.put(p, cell);
                    }
                    // Rebound on every call, so each draw of the pinned header shows the adapter's
                    // current header view.
                    cell.bind(headers, headerItems.get(p));
                    // Measured exactly rowWidth wide with free height and laid out at 0,0, which
                    // is where dispatchDraw draws it.
                    cell.measure(View.MeasureSpec.makeMeasureSpec(grid.rowWidth, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
                    return cell;
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int item = itemAt(position);
            return item < 0 ? null : items.getItem(item);
        }

        @Override
        public long getItemId(int position) {
            int item = itemAt(position);
            return item < 0 ? -1 : items.getItemId(item);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False makes the grid ask isEnabled for each cell, and header and padding cells
            // answer false.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = itemAt(position);
            return item >= 0 && items.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types, for header and padding, numbered just after the wrapped adapter's
            // types so the grid never hands an item a recycled header or pad. For example, one
            // wrapped type gives item 0, header 1 and pad 2.
            return items.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == HEADER) {
                return items.getViewTypeCount();
            }
            if (cell == PAD) {
                return items.getViewTypeCount() + 1;
            }
            return items.getItemViewType(cell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell == HEADER) {
                // A recycled HeaderCell is reused and rebound to this section's first item.
                HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(grid);
                header.bind(headers, headerItems.get(position));
                return header;
            }
            if (cell == PAD) {
                return convertView instanceof PadCell ? convertView : new PadCell(parent.getContext());
            }
            // The wrapped adapter gets its own position.
            return items.getView(cell, convertView, parent);
        }
    }

    /**
     * Stands in when the adapter cannot reorder; both calls do nothing.
     */
    private static final DragReorderAdapter NO_REORDER = new DragReorderAdapter() {
        @Override
        public void reorderItems(int dragFrom, int dragTo) {
        }

        @Override
        public void setHiddenPosition(int position) {
        }
    };

    /**
     * A header cell spans the whole row, over the padding cells beside it.
     */
    static class HeaderCell extends FrameLayout {
        private final DragGridView grid;

        HeaderCell(DragGridView grid) {
            super(grid.getContext());
            this.grid = grid;
        }

        void bind(StickyHeaderAdapter headers, int itemPosition) {
            // The current child is offered as the convertView, and it is replaced only when the
            // adapter returns a different view.
            View old = getChildCount() > 0 ? getChildAt(0) : null;
            View header = headers.getHeaderView(itemPosition, old, this);
            if (header != old) {
                removeAllViews();
                if (header != null) {
                    addView(header);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The width given by the grid is replaced with the full row width, and the height is
            // left free. The spec's width is used before the first measure, when rowWidth is still
            // 0.
            int width = grid.rowWidth > 0 ? grid.rowWidth : MeasureSpec.getSize(widthMeasureSpec);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * An empty cell as tall as the cell before it in its row, so the row keeps its height.
     */
    static class PadCell extends View {
        PadCell(Context context) {
            super(context);
            // INVISIBLE keeps the cell's space but draws nothing.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the previous child's measured height. For example, a header in column 0
            // measured at 120 px gives each pad beside it 120 px. The first child gets height 0.
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                int index = parent.indexOfChild(this);
                if (index > 0) {
                    height = parent.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Slides grid cells from the places they had before a change to the places the grid gives
     * them after it. Moves are collected by addMove and started after the grid's next layout.
     */
    public static class ChildAnimationController {
        private final int columnCount;
        private final long duration;
        /**
         * Moves whose target lies in the first headerCount * columnCount grid positions are
         * ignored. For example, with 1 header row and 4 columns, any target below 4 is ignored.
         */
        private final int headerCount;
        private final int textViewId;
        private final Resources resources;
        private final Animator.AnimatorListener listener;
        private final GridView gridView;
        /**
         * Moves recorded by addMove, waiting for the next layout.
         */
        private final List<Move> pending = new ArrayList<>();
        /**
         * Cells given a slide since the last cancel, so cancel can reset their translation.
         */
        private final List<View> moved = new ArrayList<>();
        private AnimatorSet running;

        ChildAnimationController(Builder builder) {
            columnCount = builder.columnCount > 0 ? builder.columnCount : 1;
            duration = builder.duration;
            headerCount = builder.headerCount;
            textViewId = builder.textViewId;
            resources = builder.resources;
            listener = builder.listener;
            gridView = builder.gridView;
        }

        /**
         * With known set, fromX and fromY are pixel positions. Otherwise fromX is a column index
         * and fromY is a row difference.
         */
        private static class Move {
            int to;
            int type;
            float fromX;
            float fromY;
            boolean known;
        }

        public boolean isAnimating() {
            return running != null && running.isRunning();
        }

        /**
         * Remembers where the cell at grid position from is drawn now.
         */
        void addMove(int from, int to, int type) {
            // The header rows at the top of the grid never move.
            if (gridView == null || from == to || to < headerCount * columnCount) {
                return;
            }
            Move move = new Move();
            move.to = to;
            move.type = type;
            // Read before the grid relays out, while the cell still sits at its old place. Adding
            // the translation includes any slide still in progress.
            View old = gridView.getChildAt(from - gridView.getFirstVisiblePosition());
            if (old != null) {
                move.fromX = old.getLeft() + old.getTranslationX();
                move.fromY = old.getTop() + old.getTranslationY();
                move.known = true;
            } else {
                // Off screen: it comes in from its column, as many rows away as it travels.
                move.fromX = from % columnCount;
                // For example, with 4 columns a move from 13 to 5 gives column 1 and 3 - 1 = 2
                // rows. runPending then starts it 0 columns across and two cell heights lower.
                move.fromY = from / columnCount - to / columnCount;
            }
            pending.add(move);
        }

        void runPending(boolean lastFirst) {
            if (pending.isEmpty() || gridView == null) {
                return;
            }
            List<Animator> animators = new ArrayList<>();
            int first = gridView.getFirstVisiblePosition();
            for (int i = 0; i < pending.size(); i++) {
                // lastFirst walks the list backwards. i still counts in walk order, so the start
                // delays grow in that order.
                Move move = pending.get(lastFirst ? pending.size() - 1 - i : i);
                // A target cell that is off screen after the layout is skipped.
                View cell = gridView.getChildAt(move.to - first);
                if (cell == null) {
                    continue;
                }
                float dx;
                float dy;
                if (move.known) {
                    // Old drawn position minus new layout position. Animating the translation from
                    // this value to 0 starts the cell where it was and ends it in place. For
                    // example, an old left of 300 and a new left of 0 slide it from 300 to 0.
                    dx = move.fromX - cell.getLeft();
                    dy = move.fromY - cell.getTop();
                } else {
                    dx = (move.fromX - move.to % columnCount) * cell.getWidth();
                    dy = move.fromY * cell.getHeight();
                }
                ObjectAnimator x = ObjectAnimator.ofFloat(cell, "translationX", dx, 0f);
                ObjectAnimator y = ObjectAnimator.ofFloat(cell, "translationY", dy, 0f);
                x.setDuration(duration);
                y.setDuration(duration);
                // Later moves start a little later, so the cells follow one another.
                x.setStartDelay(i * duration / (4L * pending.size()));
                y.setStartDelay(x.getStartDelay());
                animators.add(x);
                animators.add(y);
                View title = textViewId != 0 ? cell.findViewById(textViewId) : null;
                if (title != null && move.type == 2) {
                    // A cell that lands in the second section fades its title in on arrival.
                    ObjectAnimator fade = ObjectAnimator.ofFloat(title, "alpha", 0.3f, 1f);
                    // Uses the platform's short animation time when resources were given, else
                    // half of duration.
                    fade.setDuration(resources != null
                            ? resources.getInteger(android.R.integer.config_shortAnimTime) : duration / 2);
                    animators.add(fade);
                }
                moved.add(cell);
            }
            // Skipped moves are dropped with the others.
            pending.clear();
            if (animators.isEmpty()) {
                return;
            }
            if (running != null) {
                // The previous set jumps to its end values, with translations at 0, before the new
                // one starts.
                running.end();
            }
            running = new AnimatorSet();
            running.playTogether(animators);
            // The interpolator is set on the set, so every animator in it decelerates.
            running.setInterpolator(new DecelerateInterpolator());
            if (listener != null) {
                running.addListener(listener);
            }
            running.start();
        }

        /**
         * Ends every move at once and drops the ones not started yet.
         */
        void cancel() {
            pending.clear();
            if (running != null) {
                running.end();
                running = null;
            }
            // Every cell slid since the last cancel is put back in place, including cells whose
            // set already ended.
            for (View cell : moved) {
                cell.setTranslationX(0f);
                cell.setTranslationY(0f);
            }
            moved.clear();
        }

        public static class Builder {
            /**
             * Defaults: one column, 300 ms, no header rows and no title view.
             */
            int columnCount = 1;
            long duration = 300;
            int headerCount;
            int textViewId;
            Resources resources;
            Animator.AnimatorListener listener;
            GridView gridView;

            public Builder setColumnCount(int columnCount) {
                // A value of 0 or less becomes 1 in the controller.
                this.columnCount = columnCount;
                return this;
            }

            public Builder setDuration(long duration) {
                this.duration = duration;
                return this;
            }

            /**
             * Header rows that open each section.
             */
            public Builder setHeaderCount(int headerCount) {
                this.headerCount = headerCount;
                return this;
            }

            /**
             * The title view inside a cell.
             */
            public Builder setTextViewId(int textViewId) {
                this.textViewId = textViewId;
                return this;
            }

            public Builder setResources(Resources resources) {
                // Optional; without it the title fade lasts half of duration.
                this.resources = resources;
                return this;
            }

            public Builder setListener(Animator.AnimatorListener listener) {
                // Added to each new AnimatorSet that runPending starts.
                this.listener = listener;
                return this;
            }

            public Builder setGridView(GridView gridView) {
                // With no grid, addMove and runPending do nothing.
                this.gridView = gridView;
                return this;
            }

            public ChildAnimationController build() {
                return new ChildAnimationController(this);
            }
        }
    }
}
