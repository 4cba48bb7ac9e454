package com.ss.android.sdk.minusscreen.feed.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The root of a feed row (jrtt_feed_item): the row's contents stacked over its divider. The
 * row's comment box opens comments only while it has a click listener; otherwise a tap on it is
 * the row's own tap.
 */
public class FeedRootGroup extends LinearLayout {
    private TextView commentView;
    private final Rect commentRect = new Rect();

    public FeedRootGroup(Context context) {
        this(context, null);
    }

    public FeedRootGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCommentView(TextView commentView) {
        this.commentView = commentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && commentView != null
                && commentView.getVisibility() == VISIBLE && !commentView.hasOnClickListeners()) {
            commentView.getDrawingRect(commentRect);
            offsetDescendantRectToMyCoords(commentView, commentRect);
            if (commentRect.contains((int) ev.getX(), (int) ev.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
