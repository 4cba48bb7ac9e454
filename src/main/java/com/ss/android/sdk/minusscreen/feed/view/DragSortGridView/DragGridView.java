package com.ss.android.sdk.minusscreen.feed.view.DragSortGridView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling grid in sections: each section starts with its header (StickyHeaderAdapter), then
 * its cells in rows of the controller's column count. A cell held for the drag response time can
 * be dragged over the others, which reorders the adapter (DragReorderAdapter); cells that change
 * place move there in an animation (animateItemMove). Positions given to the listeners are the
 * adapter's.
 */
public class DragGridView extends ScrollView {

    private final LinearLayout content;
    private final List<View> cells = new ArrayList<>();
    private final List<Point> oldPlaces = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private ChildAnimationController controller;
    private long dragResponseMs = 500;
    private int headerClickViewId;
    private boolean orderDesc;
    private int runningAnimations;
    private int dragPosition = -1;
    private int pressPosition = -1;
    private float downX;
    private float downY;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            startDrag(pressPosition);
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The adapter must also be a StickyHeaderAdapter; reordering needs a DragReorderAdapter.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        rebuild();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setChildAnimationController(ChildAnimationController controller) {
        this.controller = controller;
        rebuild();
    }

    public void setDragResponseMS(long ms) {
        dragResponseMs = ms;
    }

    /**
     * Headers scroll with their cells here, which is what the channel grid asks for; sticky
     * headers are not kept on top.
     */
    public void setAreHeadersSticky(boolean sticky) {
    }

    /**
     * The view in a header that takes its own clicks (the edit button); other header taps do
     * nothing.
     */
    public void setHeaderClickViewId(int id) {
        headerClickViewId = id;
    }

    /**
     * Moves start from the last cell when true, from the first when false.
     */
    public void setOrderDesc(boolean desc) {
        orderDesc = desc;
    }

    public boolean isAnimating() {
        return runningAnimations > 0;
    }

    public boolean isDragging() {
        return dragPosition >= 0;
    }

    private int columns() {
        return controller != null && controller.columnCount > 0 ? controller.columnCount : 4;
    }

    void rebuild() {
        oldPlaces.clear();
        for (View cell : cells) {
            oldPlaces.add(placeOf(cell));
        }
        content.removeAllViews();
        cells.clear();
        if (adapter == null) {
            return;
        }
        StickyHeaderAdapter headers = adapter instanceof StickyHeaderAdapter ? (StickyHeaderAdapter) adapter : null;
        long lastHeader = Long.MIN_VALUE;
        LinearLayout row = null;
        int inRow = 0;
        for (int position = 0; position < adapter.getCount(); position++) {
            long header = headers == null ? 0 : headers.getHeaderId(position);
            if (headers != null && header != lastHeader) {
                pad(row, inRow);
                row = null;
                lastHeader = header;
                View headerView = headers.getHeaderView(position, null, content);
                if (headerClickViewId == 0 || headerView.findViewById(headerClickViewId) == null) {
                    headerView.setClickable(false);
                }
                content.addView(headerView);
            }
            if (row == null || inRow == columns()) {
                pad(row, inRow);
                row = new LinearLayout(getContext());
                content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                inRow = 0;
            }
            final int cellPosition = position;
            View cell = adapter.getView(position, null, row);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null && dragPosition < 0) {
                        itemClickListener.onItemClick(null, v, cellPosition, adapter.getItemId(cellPosition));
                    }
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            cells.add(cell);
            inRow++;
        }
        pad(row, inRow);
    }

    private void pad(LinearLayout row, int inRow) {
        for (int i = inRow; row != null && i < columns(); i++) {
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    private Point placeOf(View view) {
        View row = (View) view.getParent();
        return new Point(view.getLeft(), row == null ? view.getTop() : row.getTop() + view.getTop());
    }

    private int positionAt(float x, float y) {
        float contentY = y + getScrollY();
        for (int i = 0; i < cells.size(); i++) {
            Point place = placeOf(cells.get(i));
            View cell = cells.get(i);
            if (x >= place.x && x < place.x + cell.getWidth() && contentY >= place.y
                    && contentY < place.y + cell.getHeight()) {
                return i;
            }
        }
        return -1;
    }

    void startDrag(int position) {
        if (position < 0 || position >= cells.size() || adapter == null) {
            return;
        }
        if (itemLongClickListener != null) {
            itemLongClickListener.onItemLongClick(null, cells.get(position), position, adapter.getItemId(position));
        }
        if (adapter instanceof DragReorderAdapter) {
            dragPosition = position;
            ((DragReorderAdapter) adapter).setHiddenPosition(position);
            requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pressPosition = positionAt(downX, downY);
                if (pressPosition >= 0) {
                    handler.postDelayed(longPress, dragResponseMs);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    handler.removeCallbacks(longPress);
                }
                break;
            default:
                handler.removeCallbacks(longPress);
                break;
        }
        return dragPosition >= 0 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition < 0) {
            return super.onTouchEvent(ev);
        }
        DragReorderAdapter reorder = (DragReorderAdapter) adapter;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int target = positionAt(ev.getX(), ev.getY());
                if (target >= 0 && target != dragPosition) {
                    int from = dragPosition;
                    reorder.reorderItems(from, target);
                    dragPosition = target;
                    reorder.setHiddenPosition(target);
                    animateItemMove(from, target, 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = -1;
                reorder.setHiddenPosition(-1);
                return true;
            default:
                return true;
        }
    }

    /**
     * The cell now at position to slides in from where the cell at position from stood before
     * the last change. changeType 2 marks a move into the lower section, which starts after the
     * moves within the upper one.
     */
    public void animateItemMove(final int from, final int to, final int changeType) {
        if (to < 0 || to >= cells.size() || from < 0 || from >= oldPlaces.size()) {
            return;
        }
        final View cell = cells.get(to);
        final Point old = oldPlaces.get(from);
        final long duration = controller != null ? controller.duration : 300;
        cell.post(new Runnable() {
            @Override
            public void run() {
                Point now = placeOf(cell);
                TranslateAnimation move = new TranslateAnimation(old.x - now.x, 0, old.y - now.y, 0);
                move.setDuration(duration);
                int order = orderDesc ? cells.size() - 1 - to : to;
                move.setStartOffset((changeType == 2 ? duration / 2 : 0) + order * 10L);
                move.setAnimationListener(new MoveListener(cell));
                cell.startAnimation(move);
            }
        });
    }

    /**
     * Stops every running move at once.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        for (View cell : cells) {
            cell.clearAnimation();
        }
    }

    class MoveListener implements Animation.AnimationListener {
        final View cell;

        MoveListener(View cell) {
            this.cell = cell;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (runningAnimations++ == 0 && controller != null && controller.listener != null) {
                controller.listener.onAnimationStart();
            }
            View title = controller != null && controller.textViewId != 0 ? cell.findViewById(controller.textViewId) : null;
            if (title != null) {
                title.setSelected(true);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            View title = controller != null && controller.textViewId != 0 ? cell.findViewById(controller.textViewId) : null;
            if (title != null) {
                title.setSelected(false);
            }
            if (--runningAnimations == 0 && controller != null && controller.listener != null) {
                controller.listener.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
