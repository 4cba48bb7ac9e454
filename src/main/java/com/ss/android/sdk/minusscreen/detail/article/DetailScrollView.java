/*
 * Stacks its visible children top to bottom, each measured to this view's own size, and moves
 * between them by changing its own scroll offset, from 0 (the article) to getMaxScroll (the list).
 * Touches are taken only when canDrag allows a drag between the layers; the finger then moves the
 * offset directly, and on release a Scroller animates to the nearer layer through computeScroll.
 * Every scroll of this view, and each call of onWebViewScroll or onListViewScroll, goes through
 * notifyScrolled, which tells the callback and re-posts scrollCheckTask. onScrollChanged also
 * reports whether the info layer is visible and tracks whether the list was reached.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * The article page: the web view on top and the comment list (the info layer) below it, each as
 * tall as this view. Each child scrolls its own content; a drag past the web view's bottom scrolls
 * this view over to the list, and a drag down from the list's top scrolls back to the article.
 */
public class DetailScrollView extends ViewGroup {

    public interface ScrollCallback {
        /**
         * expand is true while the info layer is (partly) on screen.
         */
        void onNatantVisibilityChanged(boolean expand);

        void onScrollChanged();

        void onScrollEnd();
    }

    ScrollWebView webView;
    ListView listView;
    ScrollCallback scrollListener;
    boolean scrolling;
    /**
     * The scroll offset at the latest scroll notification, taken just before scrollCheckTask is
     * posted.
     */
    int lastScrollY;
    final long scrollCheckInterval = 50;
    /**
     * Removed and re-posted on every notification, so it runs only once scrolling has paused for
     * scrollCheckInterval ms.
     */
    final Runnable scrollCheckTask = new ScrollSettleRunnable(this);
    private final Runnable topCheckTask = new ScrollToTopRunnable(this);

    private final Scroller scroller;
    private final int touchSlop;
    private float lastY;
    private boolean dragging;
    private boolean disableInfoLayer;
    private boolean disableScrollOver;
    private boolean showBottomViewOnFirstLayout;
    /**
     * The visibility last reported, so the callback fires only when it changes.
     */
    private boolean infoVisible;
    /**
     * Set once the offset reaches the list.
     */
    private boolean onInfoLayer;
    private View infoHeader;
    private View infoFooter;

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new EaseOutQuintInterpolator());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are picked by type, and a later match replaces an earlier one; scroll
        // forwarding from the list is set up only for a MyListViewV9.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollWebView) {
                webView = (ScrollWebView) child;
                webView.setScrollListener(new WebViewScrollForwarder(this));
            } else if (child instanceof ListView) {
                listView = (ListView) child;
                if (child instanceof MyListViewV9) {
                    ((MyListViewV9) child).setScrollListener(new ListViewScrollForwarder(this));
                }
            }
        }
    }

    public void setMyOnChangedListener(ScrollCallback callback) {
        scrollListener = callback;
    }

    /**
     * The list's first header and its footer, which frame the info layer.
     */
    public void setInfoViews(View header, View footer) {
        infoHeader = header;
        infoFooter = footer;
    }

    public void setDisableInfoLayer(boolean disable) {
        disableInfoLayer = disable;
        // getMaxScroll becomes 0, so the page is put back on the article at once rather than left
        // part-way down.
        if (disable) {
            reset();
        }
    }

    /**
     * A drag no longer carries the page past the article; restoreScroll still shows the list.
     */
    public void setDisableScrollOver(boolean disable) {
        disableScrollOver = disable;
    }

    /**
     * The next layout opens the page on the list.
     */
    public void setShowBottomViewOnFirstLayout(boolean show) {
        showBottomViewOnFirstLayout = show;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * True once the list fills this view.
     */
    public boolean isOverscrolled() {
        int max = getMaxScroll();
        return max > 0 && getScrollY() >= max;
    }

    /**
     * Brings the list back into view with a smooth scroll.
     */
    public void restoreScroll() {
        // When getMaxScroll is 0 this animates back to the article instead, or does nothing if
        // already there.
        smoothScrollTo(getMaxScroll());
    }

    /**
     * Back on the article, at once.
     */
    public void reset() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(0, 0);
    }

    void updateTopState(boolean onList) {
        onInfoLayer = onList;
    }

    /**
     * The offsets are not used; any scroll of the web view counts as a scroll of the page.
     */
    void onWebViewScroll(ScrollWebView view, int deltaY, boolean atEdge, int scrollY, int range) {
        notifyScrolled();
    }

    void onListViewScroll(MyListViewV9 view, int deltaY, boolean atEdge, int first, int count) {
        notifyScrolled();
    }

    private void notifyScrolled() {
        scrolling = true;
        if (scrollListener != null) {
            scrollListener.onScrollChanged();
        }
        removeCallbacks(scrollCheckTask);
        lastScrollY = getScrollY();
        postDelayed(scrollCheckTask, scrollCheckInterval);
    }

    /**
     * Every child is measured to this view's height, so the list starts exactly one height below
     * the article and a scroll of getHeight shows it in full.
     */
    public int getMaxScroll() {
        if (disableInfoLayer || listView == null || listView.getVisibility() == GONE) {
            return 0;
        }
        return getHeight();
    }

    private void smoothScrollTo(int y) {
        int dy = y - getScrollY();
        // A zero distance starts no animation; otherwise the move takes 400 ms.
        if (dy != 0) {
            scroller.startScroll(0, getScrollY(), 0, dy, 400);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; each frame takes the scroller's current y and asks for another
        // frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        notifyScrolled();
        boolean visible = t > 0;
        if (visible != infoVisible) {
            infoVisible = visible;
            if (scrollListener != null) {
                scrollListener.onNatantVisibilityChanged(visible);
            }
        }
        // The t > 0 check keeps a zero maximum (no list) from marking the page as on the list.
        if (t >= getMaxScroll() && t > 0) {
            updateTopState(true);
        } else if (t == 0 && onInfoLayer) {
            removeCallbacks(topCheckTask);
            postDelayed(topCheckTask, scrollCheckInterval);
        }
    }

    /**
     * The container takes a vertical drag between the two layers, or at their meeting edges: the
     * web view at its bottom dragged up, the list at its top dragged down.
     */
    private boolean canDrag(float dy) {
        // dy is the old y minus the new y, so a positive value means the finger moved up. Part-way
        // between the layers, any drag is taken.
        int max = getMaxScroll();
        if (max == 0 || disableScrollOver) {
            return false;
        }
        int y = getScrollY();
        if (y > 0 && y < max) {
            return true;
        }
        if (dy > 0 && y == 0) {
            // At the article, an upward drag moves the page only when the web view cannot scroll
            // its content further down.
            return webView == null || !webView.canScrollVertically(1);
        }
        // At the list, a downward drag moves the page only when the list is already at its top.
        return dy < 0 && y >= max && (listView == null || !listView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A touch that lands while the settle animation runs stops it and takes the
                // gesture at once.
                dragging = !scroller.isFinished();
                if (dragging) {
                    scroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - ev.getY();
                if (Math.abs(dy) > touchSlop && canDrag(dy)) {
                    dragging = true;
                    // lastY is reset only when the drag starts, so the slop distance does not make
                    // the page jump.
                    lastY = ev.getY();
                }
                break;
            default:
                // Up, cancel and any other action end the interception.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int max = getMaxScroll();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: offset 500, lastY 800 and the finger at 760 give 540, kept within 0 and
                // max.
                int y = getScrollY() + (int) (lastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(max, y)));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with max 1200, a release at 700 settles on 1200, while a release at 600
                // goes back to 0.
                dragging = false;
                // The page settles on whichever layer shows more.
                smoothScrollTo(getScrollY() > max / 2 ? max : 0);
                return true;
            default:
                // Any other action, such as a second pointer, is passed to the super class.
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no height limit, the screen height is used so that each child still gets a finite,
        // exact height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = getResources().getDisplayMetrics().heightPixels;
        }
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // Each child gets the same exact size, which is what getMaxScroll relies on.
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are gone are skipped, so the next visible child sits directly below
            // the previous one.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(0, top, r - l, top + child.getMeasuredHeight());
            top += child.getMeasuredHeight();
        }
        // The flag is cleared at once so that later layouts do not jump back to the list; it waits
        // while there is no list to show.
        if (showBottomViewOnFirstLayout && getMaxScroll() > 0) {
            showBottomViewOnFirstLayout = false;
            scrollTo(0, getMaxScroll());
        }
    }
}
