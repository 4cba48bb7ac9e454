package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame that watches the touches going to its children for a quick horizontal fling and tells
 * its listener: a fling to the right (usually "back") or to the left. When the listener handles
 * it, the rest of that gesture is taken from the children.
 */
public class SwipeOverlayFrameLayout extends FrameLayout {

    public interface OnSwipeListener {
        boolean onSwipeRight();

        boolean onSwipeLeft();
    }

    private final GestureDetector detector;
    private final int minDistance;
    private final int minVelocity;
    private OnSwipeListener listener;
    private boolean swiped;
    private boolean swipeEnabled = true;

    public SwipeOverlayFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new SwipeOverlayGestureListener(this));
        float density = context.getResources().getDisplayMetrics().density;
        minDistance = (int) (80 * density);
        minVelocity = Math.max(ViewConfiguration.get(context).getScaledMinimumFlingVelocity(), (int) (300 * density));
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.listener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** A fling that is mostly horizontal, long and fast enough counts as a swipe. */
    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!swipeEnabled || listener == null || e1 == null || e2 == null) {
            return false;
        }
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) < minDistance || Math.abs(dx) < 2 * Math.abs(dy) || Math.abs(velocityX) < minVelocity) {
            return false;
        }
        swiped = dx > 0 ? listener.onSwipeRight() : listener.onSwipeLeft();
        return swiped;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swiped = false;
        }
        detector.onTouchEvent(ev);
        return swiped || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.onTouchEvent(ev) || swiped;
    }
}
