/*
 * A switch-style CompoundButton drawn as a track with a sliding thumb. onMeasure sizes the view to
 * the track drawable, onLayout pins the track to the right padding edge and snaps the thumb to the
 * checked state, and onDraw paints the thumb clipped to the track's inner area. onTouchEvent runs
 * a small state machine: a tap toggles, and a move past the touch slop starts a drag. finishTouch
 * then settles the checked state from fling velocity or thumb position. setChecked re-syncs
 * thumbPosition every time, so the drawn thumb follows the checked state.
 */
package com.ss.android.sdk.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.ss.android.common.util.ResourcesId;

public class MySwitch extends CompoundButton {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    /**
     * DOWN_ON_TEXT marks a press outside the thumb. Such a press can still toggle with a tap but
     * never turns into a drag.
     */
    private static final int TOUCH_MODE_IDLE            = 0;
    private static final int TOUCH_MODE_DOWN            = 1;
    private static final int TOUCH_MODE_DRAGGING        = 2;
    private static final int TOUCH_MODE_DOWN_ON_TEXT    = 3;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Thumb offset in pixels from the track's inner left edge, kept between 0 and
     * getThumbScrollRange.
     */
    private float thumbPosition;
    private int switchHeight;
    private int switchMinWidth;
    private int switchPadding;
    private int switchWidth;
    private int thumbWidth;
    private int touchSlop;
    private int touchState;
    private int trackBottom;
    private int trackLeft;
    private int trackRight;
    private int trackTop;
    private int minFlingVelocity;
    /**
     * Obtained once in the constructor and fed every touch event; it is cleared after taps and
     * plain cancels.
     */
    private VelocityTracker velocityTracker;

    /**
     * Scratch rect that each getPadding call overwrites, so it must be read right after the call
     * that filled it.
     */
    private final Rect    paddingRect;
    private Drawable      thumbDrawable;
    private Drawable      trackDrawable;

    public MySwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paddingRect    =   new Rect();
        velocityTracker =   VelocityTracker.obtain();

        TypedArray custom = context.obtainStyledAttributes(attrs,
                ResourcesId.inst().getStyleableInts("styleable","JRTT_MySwitch"), defStyle, 0);
        this.thumbDrawable          =   custom.getDrawable(ResourcesId.inst().getStyleableInt("styleable","JRTT_MySwitch_jrtt_thumb"));
        this.trackDrawable          =   custom.getDrawable(ResourcesId.inst().getStyleableInt("styleable","JRTT_MySwitch_jrtt_track"));
        // Fallback drawables for when the style gives no thumb or track.
        if (thumbDrawable == null) {
            thumbDrawable = getContext().getResources().getDrawable(ResourcesId.inst().getId("drawable", "jrtt_detail_wiper_switch_slipper_btn"));
        }
        if (trackDrawable == null) {
            trackDrawable = getContext().getResources().getDrawable(ResourcesId.inst().getId("drawable", "jrtt_detail_wiper_switch_btn"));
        }
        this.switchMinWidth         =   custom.getDimensionPixelSize(ResourcesId.inst().getStyleableInt("styleable","JRTT_MySwitch_jrtt_switchMinWidth"), 0);
        this.switchPadding          =   custom.getDimensionPixelSize(ResourcesId.inst().getStyleableInt("styleable","JRTT_MySwitch_jrtt_switchPadding"), 0);
        custom.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        this.touchSlop              =   configuration.getScaledTouchSlop();
        this.minFlingVelocity       =   configuration.getScaledMinimumFlingVelocity();
        // Syncs the drawable state and thumb with the initial checked value. switchWidth is still
        // 0 here, so onLayout repositions the thumb once sizes are known.
        refreshDrawableState();
        setChecked(isChecked());
    }

    public MySwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySwitch(Context context) {
        this(context, null);
    }

    /**
     * Padding and drawables feed measurement and layout, so these setters request a new layout.
     */
    public void setSwitchPadding(int pSwitchPadding) {
        this.switchPadding = pSwitchPadding;
        requestLayout();
    }

    public void setTrackDrawable(Drawable pTrackDrawable) {
        this.trackDrawable = pTrackDrawable;
        requestLayout();
    }

    public void setTrackResource(int pResId) {
        setTrackDrawable(getContext().getResources().getDrawable(pResId));
    }

    public Drawable getTrackDrawable() {
        return this.trackDrawable;
    }

    public void setThumbDrawable(Drawable pThumbDrawable) {
        this.thumbDrawable = pThumbDrawable;
        requestLayout();
    }

    public void setThumbResource(int pResId) {
        setThumbDrawable(getContext().getResources().getDrawable(pResId));
    }

    public Drawable getThumbDrawable() {
        return this.thumbDrawable;
    }

    @Override
    public void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
        // The measure specs are ignored and the size is the track's intrinsic size, widened to
        // switchMinWidth; a minimum of 60 and an intrinsic width of 50 give 60.
        int switchWidth = Math.max(this.switchMinWidth, trackDrawable.getIntrinsicWidth());
        int switchHeight = trackDrawable.getIntrinsicHeight();
        this.thumbWidth = this.thumbDrawable.getIntrinsicWidth();
        this.switchWidth = switchWidth;
        this.switchHeight = switchHeight;
        setMeasuredDimension(switchWidth, switchHeight);
    }

    // Whether the point lies on the thumb, widened by the touch slop.
    private boolean hitThumb(float pX, float pY) {
        // The hit box is the thumb's rect widened by touchSlop on every side and spanning the
        // track's height. Slop 8, trackLeft 100, thumbPosition 20.4, thumbWidth 30 and no padding
        // give left 112 and right 158.
        this.thumbDrawable.getPadding(this.paddingRect);
        int i = this.touchSlop;
        int thumbTop = this.trackTop - i;
        int thumbLeft = this.trackLeft + (int) (this.thumbPosition + 0.5f) - i;
        int thumbRight = this.thumbWidth + thumbLeft + this.paddingRect.left + this.paddingRect.right + 2 * i;
        int thumbBottom = this.trackBottom + i;
        return (pX > thumbLeft) && (pX < thumbRight) && (pY > thumbTop) && (pY < thumbBottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        // Every event, including the down, feeds the tracker so that finishTouch can read the
        // release velocity.
        this.velocityTracker.addMovement(pEvent);
        switch (pEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents from intercepting, so a scrolling container does not take over a
                // horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float x = pEvent.getX();
                float y = pEvent.getY();
                // A disabled switch leaves touchState unchanged, so a press that starts from idle
                // is not consumed.
                if (this.isEnabled()) {
                    if (hitThumb(x, y)) {
                        this.touchState = TOUCH_MODE_DOWN;
                    } else {
                        this.touchState = TOUCH_MODE_DOWN_ON_TEXT;
                    }
                    this.lastTouchX = x;
                    this.lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both up and cancel end a drag through finishTouch, which decides the final
                // state.
                if (this.touchState == TOUCH_MODE_DRAGGING) {
                    finishTouch(pEvent);
                    return true;
                } else if ((this.touchState == TOUCH_MODE_DOWN || this.touchState == TOUCH_MODE_DOWN_ON_TEXT)
                        && pEvent.getActionMasked() == MotionEvent.ACTION_UP) {
                    // An up with no drag is a tap and toggles. A cancel in these states falls to
                    // the else branch and only resets.
                    this.touchState = TOUCH_MODE_IDLE;
                    this.velocityTracker.clear();
                    toggle();
                    return true;
                } else {
                    this.touchState = TOUCH_MODE_IDLE;
                    this.velocityTracker.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (touchState) {
                    case TOUCH_MODE_IDLE:
                        break;
                    case TOUCH_MODE_DOWN: {
                        float moveX = pEvent.getX();
                        float moveY = pEvent.getY();
                        // Dragging starts only once the finger moves beyond the slop on either
                        // axis; with slop 8 it must move more than 8 pixels.
                        if ((Math.abs(moveX - this.lastTouchX) > this.touchSlop) || (Math.abs(moveY - this.lastTouchY) > this.touchSlop)) {
                            this.touchState = TOUCH_MODE_DRAGGING;
                            this.lastTouchX = moveX;
                            this.lastTouchY = moveY;
                            return true;
                        }
                        break;
                    }
                    case TOUCH_MODE_DRAGGING: {
                        float eventX = pEvent.getX();
                        // Adds the finger's x delta and clamps the result to 0..range; range 40,
                        // position 35 and delta 10 give 40.
                        float newPos = Math.max(0.0F, Math.min(this.thumbPosition + (eventX - this.lastTouchX), getThumbScrollRange()));
                        // lastTouchX moves only with the thumb, so once the thumb is clamped at an
                        // end, the finger must come back past that point before the thumb moves
                        // again.
                        if (newPos != this.thumbPosition) {
                            this.thumbPosition = newPos;
                            this.lastTouchX = eventX;
                            invalidate();
                        }
                        return true;
                    }
                    default:
                        break;

                }
                break;
            default:
                break;
        }
        // Consumes the event while any press or drag is in progress.
        return this.touchState != TOUCH_MODE_IDLE;
    }


    private void dispatchCancelEvent(MotionEvent pEvent) {
        // A copy marked as cancel goes to CompoundButton's own handler, so its pressed state
        // clears without performing a click. The copy is recycled afterwards.
        MotionEvent cancelEvent = MotionEvent.obtain(pEvent);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    private void finishTouch(MotionEvent pEvent) {
        this.touchState = TOUCH_MODE_IDLE;
        // A change is committed only for an up on an enabled switch. A cancel, or a disabled
        // switch, snaps back to the current checked state.
        boolean toggle = (pEvent.getAction() == MotionEvent.ACTION_UP) && isEnabled();

        dispatchCancelEvent(pEvent);

        if (!toggle) {
            applyChecked(isChecked());
        } else {
            boolean commitChange;
            // Velocity is in pixels per second. Beyond the minimum fling speed the direction
            // decides: rightward checks and leftward unchecks, so a minimum of 50 and -300 gives
            // unchecked.
            this.velocityTracker.computeCurrentVelocity(1000);
            float xvel = this.velocityTracker.getXVelocity();
            if (Math.abs(xvel) > this.minFlingVelocity) {
                commitChange =xvel > 0;
            } else {
                commitChange = getTargetCheckedState();
            }
            applyChecked(commitChange);
        }
    }

    private void applyChecked(boolean pChecked) {
        setChecked(pChecked);
    }

    private boolean getTargetCheckedState() {
        // Checked when the thumb is at or past half the range, using integer halving; range 41
        // needs a position of 20 or more.
        return this.thumbPosition >= (getThumbScrollRange() / 2);
    }

    private void setThumbPosition(boolean pChecked) {
        // Checked puts the thumb at the right end of its range and unchecked puts it at 0.
        this.thumbPosition = pChecked ? getThumbScrollRange(): 0.0f;
    }

    @Override
    public void setChecked(boolean pChecked) {
        super.setChecked(pChecked);
        // Runs on every setChecked, including those from toggle and finishTouch, so the thumb
        // snaps to match the final state.
        setThumbPosition(isChecked());
        invalidate();
    }

    @Override
    protected void onLayout(boolean pChanged, int pLeft, int pTop, int pRight, int pBottom) {
        super.onLayout(pChanged, pLeft, pTop, pRight, pBottom);
        setThumbPosition(isChecked());
        // The track is right-aligned inside the padding and is switchWidth wide.
        int switchRight = getWidth() - getPaddingRight();
        int switchLeft = switchRight - this.switchWidth;
        int switchTop = 0;
        int switchBottom = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            // Any gravity other than center or bottom lays the track out from the top padding.
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + this.switchHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                // For example, paddingTop 4, height 50 and paddingBottom 4 give 25, and
                // switchHeight 30 then puts the track at 10..40.
                int height = ((getPaddingTop() + getHeight()) - getPaddingBottom()) / 2;
                switchTop = height - (this.switchHeight / 2);
                switchBottom = switchTop + this.switchHeight;
                break;
            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - this.switchHeight;
                break;
        }
        this.trackLeft = switchLeft;
        this.trackTop = switchTop;
        this.trackBottom = switchBottom;
        this.trackRight = switchRight;
    }

    @Override
    protected void onDraw(Canvas pCanvas) {
        super.onDraw(pCanvas);
        int paddingLeft = this.trackLeft;
        int paddingTop = this.trackTop;
        int paddingRight = this.trackRight;
        int paddingBottom = this.trackBottom;
        this.trackDrawable.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
        this.trackDrawable.draw(pCanvas);
        pCanvas.save();
        this.trackDrawable.getPadding(this.paddingRect);
        int switchLeft = paddingLeft + this.paddingRect.left;
        int switchRight = paddingRight - this.paddingRect.right;
        // The clip is the track minus its padding, so the thumb never paints over the track's
        // border area.
        pCanvas.clipRect(switchLeft, paddingTop, switchRight, paddingBottom);
        this.thumbDrawable.getPadding(this.paddingRect);
        int thumbPos = (int) (this.thumbPosition + 0.5f);
        // The thumb drawable is shifted left by its own left padding, so its visible content
        // starts thumbPos pixels into the clip; a position of 12.6 rounds to 13.
        int thumbLeft = switchLeft - this.paddingRect.left + thumbPos;
        int thumbRight = switchLeft + thumbPos + this.thumbWidth + this.paddingRect.right;
        this.thumbDrawable.setBounds(thumbLeft, paddingTop, thumbRight, paddingBottom);
        this.thumbDrawable.draw(pCanvas);
        pCanvas.restore();
    }

    @Override
    public int getCompoundPaddingLeft() {
        // Reserves room for the switch so the text avoids it, adding switchPadding only when there
        // is text; getCompoundPaddingRight does the same.
        int Left = super.getCompoundPaddingLeft() + this.switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            Left += switchPadding;
        }
        return Left;
    }

    @Override
    public int getCompoundPaddingRight() {
        int right = super.getCompoundPaddingRight() + this.switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            right += switchPadding;
        }
        return right;
    }

    private int getThumbScrollRange() {
        int result = 0;
        // The range is the track's inner width minus the thumb: switchWidth 80, thumb 30 and
        // padding of 5 and 5 give 40. Without a track it is 0.
        if (this.trackDrawable != null) {
            this.trackDrawable.getPadding(this.paddingRect);
            result = this.switchWidth - this.thumbWidth - this.paddingRect.left - this.paddingRect.right;
        }
        return result;
    }

    @Override
    protected int[] onCreateDrawableState(int pExtraSpace) {
        // One extra slot is reserved for the checked state merged in below.
        int[] space = super.onCreateDrawableState(pExtraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(space, CHECKED_STATE_SET);
        }
        return space;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        int[] state = getDrawableState();
        // Pushes the view's state to both drawables so their state-dependent images match checked,
        // pressed or enabled.
        if (thumbDrawable != null) {
            thumbDrawable.setState(state);
        }
        if (trackDrawable != null) {
            trackDrawable.setState(state);
        }
        invalidate();
    }


    @Override
    protected boolean verifyDrawable(Drawable pDrawable) {
        // Returning true for these drawables lets the view accept invalidation and scheduling
        // requests that name them.
        return super.verifyDrawable(pDrawable) || pDrawable == this.thumbDrawable || pDrawable == this.trackDrawable;
    }

}
