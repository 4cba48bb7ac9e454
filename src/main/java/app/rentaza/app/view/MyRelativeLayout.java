/*
 * Lets the user place and drag texts on a card and swipe between pages. A gesture that starts on a
 * visible text is intercepted, so the layout's own onTouchEvent handles both drags and taps. A
 * press records its point and the topmost text under it; moving past the touch slop turns the
 * gesture into a drag that shifts that text by each step. Releasing without a drag adds a new text
 * field or focuses the touched one; releasing after a drag reports the drag's end or, on an empty
 * spot, a sideways swipe.
 */
package app.rentaza.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentaza.app.Constant;

/**
 * The card's canvas: a tap on an empty spot puts a new text there to type in, a text can be
 * dragged about, and a sideways swipe on the canvas is reported as {@link Constant#MOVE_LEFT} or
 * {@link Constant#MOVE_RIGHT}.
 */
public class MyRelativeLayout extends RelativeLayout {

    public interface MyRelativeTouchCallBack {
        /** view is being dragged. */
        void onTextViewMoving(TextView view);

        void onTextViewMovingDone();

        /** A swipe on the canvas: Constant.MOVE_LEFT or Constant.MOVE_RIGHT. */
        void touchMoveCallBack(int specialEvent);
    }

    /**
     * May be null; every use checks it, and without it texts are still dragged but nothing is
     * reported.
     */
    private MyRelativeTouchCallBack callBack;
    /**
     * The system's minimum finger travel, in pixels, before a move counts as a drag.
     */
    private final int touchSlop;
    /**
     * The text grabbed at the press, null when the press fell on an empty spot; cleared on
     * release.
     */
    private TextView movingView;
    /**
     * down* is the gesture's start, used for the slop and the swipe direction; last* is the
     * previous move, so each step shifts the text by its own delta.
     */
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public MyRelativeLayout(Context context) {
        this(context, null);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMyRelativeTouchCallBack(MyRelativeTouchCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Texts are dragged by the canvas, not edited by a touch of their own.
        return textViewAt(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                movingView = textViewAt(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until the finger leaves the slop nothing moves: with a slop of 24 px, a move
                // from (0,0) to (10,10) is about 14 px and still a tap. Once moved is set, it
                // stays set for the rest of the gesture.
                if (!moved && Math.hypot(x - downX, y - downY) < touchSlop) {
                    return true;
                }
                moved = true;
                if (movingView != null) {
                    // A text at x 100 whose finger goes from 50 to 60 ends at 110.
                    movingView.setX(movingView.getX() + x - lastX);
                    movingView.setY(movingView.getY() + y - lastY);
                    if (callBack != null) {
                        callBack.onTextViewMoving(movingView);
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    if (movingView == null) {
                        addText(x, y);
                    } else {
                        edit(movingView);
                    }
                    // Reports the tap as a click to click listeners and accessibility.
                    performClick();
                } else if (callBack != null) {
                    if (movingView != null) {
                        callBack.onTextViewMovingDone();
                    } else if (Math.abs(x - downX) > Math.abs(y - downY)) {
                        callBack.touchMoveCallBack(x < downX ? Constant.MOVE_LEFT : Constant.MOVE_RIGHT);
                    }
                }
                movingView = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private TextView textViewAt(float x, float y) {
        // Searching from the last child down makes the text drawn on top win where texts overlap;
        // getX includes the translation that dragging sets.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == VISIBLE
                    && x >= child.getX() && x < child.getX() + child.getWidth()
                    && y >= child.getY() && y < child.getY() + child.getHeight()) {
                return (TextView) child;
            }
        }
        return null;
    }

    private void addText(float x, float y) {
        EditText text = new EditText(getContext());
        text.setBackgroundColor(Color.TRANSPARENT);
        text.setTextColor(Color.RED);
        text.setHint("输入文字");
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The tap point becomes the new field's top-left corner through its translation, not its
        // layout params.
        text.setX(x);
        text.setY(y);
        edit(text);
    }

    private void edit(TextView text) {
        text.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus plus the soft keyboard lets the user type into the text right away.
        imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
    }
}
