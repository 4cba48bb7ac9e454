package com.ss.android.sdk.minusscreen.feed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The root of a feed row, its parts one under the other. A press that starts on the row's hot
 * comment highlights the comment only, not the whole row.
 */
public class FeedRootGroup extends LinearLayout {

    private View commentView;
    private boolean touchOnComment;

    public FeedRootGroup(Context context) {
        this(context, null);
    }

    public FeedRootGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setCommentView(View view) {
        commentView = view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnComment = isOnComment(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnComment(MotionEvent ev) {
        View view = commentView;
        if (view == null || view.getVisibility() != VISIBLE || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed && !touchOnComment);
    }
}
