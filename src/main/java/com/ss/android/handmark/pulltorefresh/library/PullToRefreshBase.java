/*
 * A subclass makes the refreshable view; it is wrapped in a FrameLayout sized to this layout, with
 * the header before it and the footer after it, hidden behind negative padding. Touches are
 * intercepted only when the subclass reports an edge ready. pullEvent then scrolls this whole
 * layout and moves the state between PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing the
 * scroll with the loading layout's content size. On release, setState and onRefreshing scroll the
 * loading layout into view and then call the listener. onRefreshComplete returns to RESET and
 * scrolls back to 0.
 */
package com.ss.android.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.internal.DefaultLoadingLayout;
import com.ss.android.handmark.pulltorefresh.library.internal.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A view (the refreshable view, e.g. a list) that refreshes when pulled past its edge. The
 * loading header sits above it (the footer below) out of sight; a pull scrolls this whole layout
 * so that the header comes in, at half the finger's speed. Let go beyond the header's height and
 * the refresh listener is called while the header stays shown, until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Divides the finger's travel into scroll: 100 px of pull scrolls 50 px.
     */
    static final float FRICTION = 2.0f;
    /**
     * Length of each animated scroll in smoothScrollTo, both into the refreshing position and back
     * to 0.
     */
    static final int SMOOTH_SCROLL_DURATION_MS = 200;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        /**
         * BOTH counts for the header and for the footer; DISABLED counts for neither.
         */
        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    /** The built-in loading headers. */
    public enum AnimationStyle {
        ROTATE, FLIP;

        public LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs) {
            // Both styles build a DefaultLoadingLayout; the last argument is true only for FLIP.
            return new DefaultLoadingLayout(context, mode, orientation, attrs, this == FLIP);
        }
    }

    /** Makes the loading headers of every pull-to-refresh view (see setAnimationStyle). */
    public interface IAnimationStyle {
        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation orientation, TypedArray attrs);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Restyles a header's search entry for day or night. */
    public interface OnDayNightThemeChangeListener {
        void onDayNightThemeChange(View targetView, boolean nightMode);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * Static and shared by every instance; createLoadingLayout is the only place that reads it, so
     * views already built keep their headers.
     */
    private static IAnimationStyle animationStyleFactory;

    /** Sets the factory of the loading headers of the views created from now on. */
    public static void setAnimationStyle(IAnimationStyle factory) {
        animationStyleFactory = factory;
    }

    protected T mRefreshableView;
    private FrameLayout refreshableViewWrapper;
    private Mode mode;
    /**
     * The edge of the current or last pull, always PULL_FROM_START or PULL_FROM_END; layoutFor
     * uses it to pick the header or the footer.
     */
    private Mode currentMode;
    private State state = State.RESET;
    private final AnimationStyle animationStyle;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private LoadingLayoutProxy proxy;
    private boolean scrollingWhileRefreshingEnabled;
    /**
     * Set by checkStartDrag once a move qualifies; cleared by up, cancel or RESET.
     */
    private boolean beingDragged;
    /**
     * One-shot flag that onRefreshing reads and then sets back to true, so
     * setRefreshingWithoutListener mutes only the refresh it starts.
     */
    private boolean callListenerOnRefresh = true;
    private int touchSlop;
    /**
     * Touch-down position. pullEvent measures the pull from here, so the slop travelled before the
     * drag starts counts too.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    /**
     * The running scroll animation, kept so that a new smoothScrollTo can cancel it.
     */
    private ValueAnimator scroller;
    private OnRefreshListener2<T> refreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, AnimationStyle.ROTATE);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, null, mode, animStyle);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, AnimationStyle animStyle) {
        super(context, attrs);
        this.mode = mode;
        // BOTH and DISABLED start on the header side; only PULL_FROM_END starts on the footer
        // side.
        this.currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        this.animationStyle = animStyle;
        // An overridable method called from the constructor: a subclass override runs before that
        // subclass's own fields are initialised.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = null;
        // When this array is null or no attrs were given, a stays null and the loading layouts are
        // built without attributes.
        int[] styleable = ResourcesId.inst().getStyleableInts("styleable", "JRTT_PullToRefresh");
        if (attrs != null && styleable != null) {
            a = context.obtainStyledAttributes(attrs, styleable);
        }
        mRefreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added through super.addView as the only child so far; updateUIForMode later inserts the
        // header before it at index 0.
        super.addView(refreshableViewWrapper, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        // Recycled only after both loading layouts have read it.
        if (a != null) {
            a.recycle();
        }
        // Attaches the header and footer that the mode needs around the wrapper.
        updateUIForMode();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    protected Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    private LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = animationStyleFactory != null
                ? animationStyleFactory.createLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs)
                : animationStyle.createLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        // Starts invisible; pullEvent and onRefreshing show it, and a scroll back to 0 hides it
        // again.
        layout.setVisibility(INVISIBLE);
        return layout;
    }

    protected final void addViewInternal(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /** Puts the header before and the footer after the refreshable view, as the mode asks. */
    private void updateUIForMode() {
        // Removing first lets the call be repeated without adding a layout twice.
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeader()) {
            addViewInternal(headerLayout, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showFooter()) {
            addViewInternal(footerLayout, -1, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    /** Hides the header and footer just beyond the edges, behind negative padding. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A padding of minus the header's height puts the header above the visible area: with an
        // 80 px header the top padding is -80, and a scrollY of -80 brings the header fully in.
        int top = mode.showHeader() ? -headerLayout.getHeight() : 0;
        int bottom = mode.showFooter() ? -footerLayout.getHeight() : 0;
        // setPadding requests another layout, so it is called only when a value differs; otherwise
        // each layout pass would start another.
        if (getPaddingTop() != top || getPaddingBottom() != bottom) {
            setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ViewGroup.LayoutParams lp = refreshableViewWrapper.getLayoutParams();
        // The wrapper gets exactly this layout's height, so the refreshable view fills the visible
        // area and the header and footer lie outside it.
        if (lp.height != h) {
            lp.height = h;
            // Posted, so the new height is laid out in a later pass instead of during the current
            // size change.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        // Covers both a pull-triggered refresh and a programmatic one.
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    /** The loading headers (the one above the refreshable view). */
    public List<LoadingLayout> getHeaderLayoutList() {
        // A new list on each call, holding only the header; the footer is not included.
        List<LoadingLayout> list = new ArrayList<>();
        list.add(headerLayout);
        return list;
    }

    /** Sets labels, colours and drawables on the header and footer at once. */
    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        if (proxy == null) {
            // Made on first use and reused afterwards; it covers the footer too, whether or not
            // the mode shows it.
            proxy = new LoadingLayoutProxy(headerLayout, footerLayout);
        }
        return proxy;
    }

    /** Shows or hides the headers' extra row. */
    public void setExtraEnabled(boolean enabled) {
        headerLayout.setExtraEnabled(enabled);
        // Only the header changes. The relayout lets onLayout recompute the negative top padding
        // for the header's new height.
        requestLayout();
    }

    /** Shows the headers' search entry, which calls clickListener and follows the theme. */
    public void setSearchEnabled(boolean enabled, OnClickListener clickListener, OnDayNightThemeChangeListener themeListener) {
        headerLayout.setSearchEnabled(enabled, clickListener, themeListener);
        requestLayout();
    }

    /** Shows the header as refreshing and calls the listener, scrolling the header in. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    public final void setRefreshing(boolean doScroll) {
        // Ignored while a refresh runs, so a second call neither restarts the header nor calls the
        // listener twice.
        if (!isRefreshing()) {
            callListenerOnRefresh = true;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    /** Shows the header as refreshing without calling the listener (a load already runs). */
    public final void setRefreshingWithoutListener() {
        if (!isRefreshing()) {
            callListenerOnRefresh = false;
            setState(State.MANUAL_REFRESHING, true);
        }
    }

    /** The refresh is done: the header goes away. */
    public final void onRefreshComplete() {
        // Does nothing unless refreshing, so calling it again has no effect.
        if (isRefreshing()) {
            setState(State.RESET, true);
        }
    }

    /** Scrolls the refreshable view's content by dy pixels, at once. */
    public void pullOffset(int dy) {
        // A list moves its items through scrollListBy; any other view moves its own scroll
        // position.
        if (mRefreshableView instanceof AbsListView) {
            ((AbsListView) mRefreshableView).scrollListBy(dy);
        } else {
            mRefreshableView.scrollBy(0, dy);
        }
    }

    final void setState(State newState, boolean doScroll) {
        // The state is stored before acting, so isRefreshing is already true while onRefreshing
        // runs and calls the listener.
        state = newState;
        switch (newState) {
            case RESET:
                beingDragged = false;
                headerLayout.reset();
                footerLayout.reset();
                // The scroll back to 0 also hides both loading layouts when it arrives.
                smoothScrollTo(0, null);
                break;
            case PULL_TO_REFRESH:
                layoutFor(currentMode).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layoutFor(currentMode).releaseToRefresh();
                break;
            case MANUAL_REFRESHING:
                // A programmatic refresh uses the header whenever the mode shows one, and the
                // footer otherwise.
                currentMode = mode.showHeader() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
                onRefreshing(doScroll);
                break;
            case REFRESHING:
                onRefreshing(doScroll);
                break;
        }
    }

    private LoadingLayout layoutFor(Mode m) {
        return m == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void onRefreshing(boolean doScroll) {
        LoadingLayout layout = layoutFor(currentMode);
        layout.setVisibility(VISIBLE);
        layout.refreshing();
        // Captured and reset before the scroll starts, because the listener may run later, when
        // the animation ends.
        final boolean callListener = callListenerOnRefresh;
        callListenerOnRefresh = true;
        Runnable after = new Runnable() {
            @Override
            public void run() {
                if (callListener) {
                    callRefreshListener();
                }
            }
        };
        // A header refresh rests at minus the header's height (for example -80); a footer refresh
        // rests at plus the footer's height.
        int target = currentMode == Mode.PULL_FROM_END ? layout.getHeight() : -layout.getHeight();
        if (doScroll) {
            smoothScrollTo(target, after);
        } else {
            // When jumping there at once, the listener is called before this method returns.
            scrollTo(0, target);
            after.run();
        }
    }

    private void callRefreshListener() {
        if (refreshListener == null) {
            return;
        }
        // Footer pulls call onPullUpToRefresh. Header pulls and header-side manual refreshes call
        // onPullDownToRefresh.
        if (currentMode == Mode.PULL_FROM_END) {
            refreshListener.onPullUpToRefresh(this);
        } else {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void smoothScrollTo(int y, final Runnable after) {
        if (scroller != null) {
            // A cancelled animation never reaches its target, so its after runnable never runs;
            // only the newest scroll's runnable runs.
            scroller.cancel();
        }
        // Already there: no animation runs, the runnable is called at once, and at 0 both loading
        // layouts are hidden.
        if (getScrollY() == y) {
            if (y == 0) {
                headerLayout.setVisibility(INVISIBLE);
                footerLayout.setVisibility(INVISIBLE);
            }
            if (after != null) {
                after.run();
            }
            return;
        }
        final int to = y;
        scroller = ValueAnimator.ofInt(getScrollY(), y);
        scroller.setDuration(SMOOTH_SCROLL_DURATION_MS);
        scroller.setInterpolator(new DecelerateInterpolator());
        scroller.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Makes the end-of-scroll work run once, even if the final value is reported on more
            // than one frame.
            private boolean reached;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                scrollTo(0, value);
                // Compares with the target value itself, so the work happens on the frame that
                // lands on the target.
                if (value == to && !reached) {
                    reached = true;
                    if (to == 0) {
                        headerLayout.setVisibility(INVISIBLE);
                        footerLayout.setVisibility(INVISIBLE);
                    }
                    if (after != null) {
                        after.run();
                    }
                }
            }
        });
        scroller.start();
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                // BOTH is ready when either edge is ready.
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        int action = event.getActionMasked();
        // Up or cancel ends any drag and leaves the event to the child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            // Once dragging, every later event of the gesture is taken here and goes to
            // onTouchEvent.
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The origin is recorded only when an edge is ready at touch-down.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Unless scrolling while refreshing is enabled, moves are taken from the
                // refreshable view during a refresh, so it cannot scroll.
                if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
                    return true;
                }
                checkStartDrag(event);
                break;
        }
        return beingDragged;
    }

    /** Starts a drag once the finger moved past the slop, mostly along the pull, at a ready edge. */
    private void checkStartDrag(MotionEvent event) {
        if (!isReadyForPull()) {
            return;
        }
        float y = event.getY();
        float diff = y - lastMotionY;
        float oppositeDiff = event.getX() - lastMotionX;
        // Example with a slop of 8: a move 10 down and 3 sideways can start a header pull, while
        // 10 down and 12 sideways is left to the child.
        if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
            // A downward move (positive diff) pulls the header and an upward move pulls the
            // footer, each only if the mode shows it and that edge is ready.
            if (mode.showHeader() && diff >= 1f && isReadyForPullStart()) {
                lastMotionY = y;
                beingDragged = true;
                currentMode = Mode.PULL_FROM_START;
            } else if (mode.showFooter() && diff <= -1f && isReadyForPullEnd()) {
                lastMotionY = y;
                beingDragged = true;
                currentMode = Mode.PULL_FROM_END;
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED) {
            return false;
        }
        // Unless scrolling while refreshing is enabled, touches are swallowed during a refresh.
        if (!scrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    lastMotionX = event.getX();
                    // Returning true at touch-down is what makes the later events of this gesture
                    // reach onTouchEvent.
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    checkStartDrag(event);
                }
                if (beingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) {
                    return false;
                }
                beingDragged = false;
                // A release past the content size with a listener set starts the refresh; without
                // a listener the layout just resets.
                if (state == State.RELEASE_TO_REFRESH && refreshListener != null) {
                    setState(State.REFRESHING, true);
                } else if (isRefreshing()) {
                    // Already refreshing, with scrolling allowed: the layout scrolls back to 0
                    // while the state stays refreshing.
                    smoothScrollTo(0, null);
                } else {
                    setState(State.RESET, true);
                }
                return true;
        }
        return false;
    }

    /** Follows the finger: scrolls the header in and moves between the pull states. */
    private void pullEvent() {
        int newScroll;
        LoadingLayout layout = layoutFor(currentMode);
        if (currentMode == Mode.PULL_FROM_END) {
            // Footer pulls scroll positively and header pulls negatively. The clamp at 0 stops a
            // pull that reverses past its start from scrolling the other way.
            newScroll = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            newScroll = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        layout.setVisibility(VISIBLE);
        scrollTo(0, newScroll);
        int size = layout.getContentSize();
        // During a refresh only the scroll follows the finger, and onPull and the state are left
        // alone. A content size of 0 is skipped, since it would divide by zero.
        if (newScroll != 0 && !isRefreshing() && size > 0) {
            layout.onPull(Math.abs(newScroll) / (float) size);
            // Example with an 80 px content size: a finger 100 px below its start scrolls to -50,
            // onPull gets 0.625 and the state becomes PULL_TO_REFRESH. At 200 px below, the scroll
            // is -100, and 80 < 100 gives RELEASE_TO_REFRESH.
            if (state != State.PULL_TO_REFRESH && size >= Math.abs(newScroll)) {
                setState(State.PULL_TO_REFRESH, false);
            } else if (state == State.PULL_TO_REFRESH && size < Math.abs(newScroll)) {
                setState(State.RELEASE_TO_REFRESH, false);
            }
        }
    }
}
