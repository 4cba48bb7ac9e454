/*
 * Root of the dislike dialog that treats a touch outside its main panel as an outside touch. It
 * reports such a touch to a callback and keeps it from the children. The panel's bounds are read
 * again on every draw.
 */
package com.ss.android.sdk.minusscreen.feed.ui.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ss.android.common.util.ResourcesId;

public class DislikeRelativeLayout extends RelativeLayout {
    OnOutsideTouchListener callback;
    View mainLayout;

    int[] screenLocation = new int[2];
    Rect mainRect = new Rect();

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(OnOutsideTouchListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMainRect();
    }

    /**
     * The panel id must exist in this layout. Its bounds are in its parent's coordinates, which
     * match touch coordinates only when the panel is a direct child.
     */
    private void updateMainRect() {
        mainLayout = findViewById(ResourcesId.inst().getId("id", "jrtt_dislike_dialog_main_layout"));
        mainLayout.getLocationOnScreen(screenLocation);

        mainRect = rectOf(mainLayout);
    }

    private Rect rectOf(View view) {
        if (view == null) {
            return null;
        }

        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Until the first draw, mainRect is the empty Rect, which contains no point, so every
        // touch counts as outside. A true result takes the gesture from the children.
        boolean result = mainRect != null && !mainRect.contains(x, y);
        if (result) {
            if (callback != null) {
                callback.onOutsideTouch();
            }
        }

        return result;
    }


    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }
}
