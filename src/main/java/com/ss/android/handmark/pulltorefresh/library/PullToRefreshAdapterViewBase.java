/*
 * Base for pull-to-refresh wrappers around an AbsListView. It registers itself as the list's
 * scroll listener and tracks whether the end of the list is on screen. It reports the last item
 * when scrolling goes idle, and it still forwards every scroll event to a caller's own listener.
 * The parent's pull-readiness checks are answered by whether the first or last row sits within the
 * list's edges. It also inserts an empty view into this layout, and can hold that view still while
 * this view scrolls during a pull.
 */
package com.ss.android.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.ss.android.common.util.ViewUtils;
import com.ss.android.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Copies only width and height into new LinearLayout params. Gravity is kept from LinearLayout
     * params and otherwise set to CENTER. Null in gives null out, which setEmptyView replaces with
     * match-parent params.
     */
    private final static LinearLayout.LayoutParams toLinearParams(final android.view.ViewGroup.LayoutParams layoutParams) {
        LinearLayout.LayoutParams lp = null;
        if (layoutParams != null) {
            lp = new LinearLayout.LayoutParams(layoutParams);
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                lp.gravity = ((LinearLayout.LayoutParams)layoutParams).gravity;
            } else {
                lp.gravity = Gravity.CENTER;
            }
        }
        return lp;
    }

    private View mEmptyView;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private OnViewScrollListener mOnViewScrollListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    /**
     * Updated on each scroll only while a last-item listener is set, and read when scrolling
     * stops.
     */
    private boolean mLastItemVisible;

    /**
     * When false, onScrollChanged counter-scrolls the empty view so it stays in place.
     */
    private boolean scrollEmptyView = true;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // Every constructor registers this object as the list's scroll listener. Callers'
        // listeners are stored separately and called from here, so setting a listener on the list
        // itself would replace this one.
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // One item of slack: with 20 items, first visible 15 and 4 visible, 19 >= 19, so the last
        // item counts as visible.
        if (null != mOnLastItemVisibleListener) {
            // Set whether the Last Item is Visible
            mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
        }

        if (null != mOnScrollListener) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires on each change to idle while the flag is set, not on every scroll frame.
        if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
            if (null != mOnLastItemVisibleListener && mLastItemVisible) {
                mOnLastItemVisibleListener.onLastItemVisible();
            }
        }

        if (null != mOnScrollListener) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public final void setEmptyView(View newEmptyView) {

        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            // Only when the list has a non-negative index does the empty view get detached from
            // any old parent and added through addViewInternal at that index.
            final int emptyIndex = ViewUtils.getIndexInParent(mRefreshableView);
            if (emptyIndex >= 0) {
                final ViewParent parent = newEmptyView.getParent();
                // Removal must come first, because a view that already has a parent cannot be
                // added to another.
                if (parent != null && parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(newEmptyView);
                }
                final android.widget.LinearLayout.LayoutParams lp = toLinearParams(newEmptyView.getLayoutParams());
                if (lp != null) {
                    addViewInternal(newEmptyView, emptyIndex, lp);
                } else {
                    addViewInternal(newEmptyView, emptyIndex, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }

        // Views that provide the accessor take the empty view through it,
        // any other list view through its own setEmptyView.
        if (mRefreshableView instanceof EmptyViewMethodAccessor) {
            ((EmptyViewMethodAccessor)mRefreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            mRefreshableView.setEmptyView(newEmptyView);
        }

        // Kept for onScrollChanged; passing null clears it and stops the counter-scroll.
        mEmptyView = newEmptyView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /**
     * Stores the caller's listener instead of putting it on the list, so last-item tracking keeps
     * working.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public final void setScrollEmptyView(boolean doScroll) {
        scrollEmptyView = doScroll;
    }

    public final void setOnViewScrollListener(OnViewScrollListener onViewScrollListener) {
        this.mOnViewScrollListener = onViewScrollListener;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // when the empty view should not scroll, move it back against this view's scroll
        if (mEmptyView != null && !scrollEmptyView) {
            // Negating cancels this view's scroll: at t = -80 the children appear 80 px lower, and
            // scrolling the empty view to 80 moves its content back up by 80.
            mEmptyView.scrollTo(-l, -t);

        }
        if (null != this.mOnViewScrollListener) {
            mOnViewScrollListener.onViewScrollChanged(l, t, oldl, oldt);
        }
    }

    protected boolean isFirstItemVisible() {
        final Adapter adapter = mRefreshableView.getAdapter();

        // No adapter or no items counts as being at both ends, so a pull is allowed either way.
        if (null == adapter || adapter.isEmpty()) {
            return true;

        } else {
            // the first or the second position both count as the top
            if (mRefreshableView.getFirstVisiblePosition() <= 1) {
                // Child 0 is the first visible row, and its top is compared with the list's own
                // getTop.
                final View firstVisibleChild = mRefreshableView.getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= mRefreshableView.getTop();
                }
            }
        }

        return false;

    }

    private boolean isLastItemVisible() {
        final Adapter adapter = mRefreshableView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            // Example: with 10 items, a last visible position of 8 passes because 8 >= 8.
            final int lastItemPosition = mRefreshableView.getCount() - 1;
            final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
            // the last or the second-to-last position both count as the end
            if (lastVisiblePosition >= lastItemPosition - 1) {
                // getChildAt takes an index among the visible children, so the adapter position is
                // made relative to the first visible position.
                final int childIndex = lastVisiblePosition - mRefreshableView.getFirstVisiblePosition();
                final View lastVisibleChild = mRefreshableView.getChildAt(childIndex);
                if (lastVisibleChild != null) {
                    return lastVisibleChild.getBottom() <= mRefreshableView.getBottom();
                }
            }
        }
        return false;
    }

    /**
     * Receives this view's own scroll offsets, as during a pull, not the list's scrolling through
     * its items.
     */
    public static interface OnViewScrollListener {
        public void onViewScrollChanged(int l, int t, int oldl, int oldt);
    }
}
