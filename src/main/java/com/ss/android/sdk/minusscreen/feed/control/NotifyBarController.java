/*
 * Shows and dismisses a notification view together with a placeholder view that sits in a list and
 * makes room for it. showAnimated scales the notification in and, when asked, posts
 * NotifyShowRunnable to open the placeholder to the resource height. hideNotify collapses the
 * placeholder and slides the notification up, animating both only when both views are showing.
 * onListScrolled collapses the placeholder at once when the list comes to rest. Helper classes in
 * this package read the view, height and animator fields directly, so those fields are shared
 * state.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import com.nineoldandroids.animation.ValueAnimator;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 使用了NineOldAndroids的高度渐变
 * 额外的使用Animation来做缩放反弹动画
 */
public class NotifyBarController {

    private Context context;
    /**
     * Created lazily by getView with zero height and GONE, using AbsListView params so it can sit
     * inside a list.
     */
    View view; // 'new view' tip
    /**
     * Full placeholder height in pixels, read from a dimension resource that is looked up by name.
     */
    int height;
    /**
     * Built on the first animated collapse and reused afterwards; release removes its listeners.
     */
    ValueAnimator animator;

    public NotifyBarController(Context context) {
        this.context = context;
        this.height = context.getResources().
                getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_notify_view_height"));
    }

    public View getView() {
        if (view == null) {
            view = new View(context);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            view.setVisibility(View.GONE);
        }
        return view;
    }

    public void hideNotify(View notifyView) {
        // Animation is used only when the notification is visible and the placeholder is both
        // visible and attached; otherwise both are hidden at once.
        boolean isExpanded = notifyView != null &&
                notifyView.getVisibility() == View.VISIBLE && view != null && view.getVisibility() == View.VISIBLE &&
                view.getParent() != null;

        setExpanded(isExpanded);

        if (notifyView != null && notifyView.getVisibility() == View.VISIBLE) {
            if (!isExpanded) {
                ViewUtils.setViewVisibility(notifyView, View.GONE);
            } else {
                // Moves the notification up by its own height over 200 ms;
                // HideOnAnimationEndListener then sets it to GONE.
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
                anim.setDuration(200);
                anim.setInterpolator(new LinearInterpolator());
                anim.setAnimationListener(new HideOnAnimationEndListener(this, notifyView));
                notifyView.clearAnimation();
                notifyView.startAnimation(anim);
            }
        }
    }

    /**
     * Does nothing unless the placeholder is visible. Collapsing without animation zeroes its
     * height and hides it. With animation, the height runs from height to 0 over 200 ms, and
     * NotifyAnimatorCallback hides the placeholder on a normal end.
     */
    private void setExpanded(boolean expand) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            if (!expand) {
                ViewUtils.updateLayout(view, -3, 0);
                ViewUtils.setViewVisibility(view, View.GONE);
            } else {
                if (animator == null) {
                    animator = ValueAnimator.ofInt(height, 0).setDuration(200);
                    animator.addListener(new NotifyAnimations.HeightAnimatorListener(view, new NotifyAnimatorCallback(this)));
                    animator.addUpdateListener(new NotifyAnimations.HeightUpdateListener(view));
                    animator.setInterpolator(new LinearInterpolator());
                } else {
                    // A running collapse is cancelled before the restart, so the shared animator
                    // starts over from full height.
                    animator.cancel();
                }
                animator.start();
            }
        }
    }

    private void scheduleShow() {
        if (view == null) {
            return;
        }
        // Posting runs the expansion later on the view's thread rather than inside this call.
        view.post(new NotifyShowRunnable(this));
    }

    public void showNotify(View notifyView) {
        showAnimated(notifyView, true);
    }

    public void showAnimated(View notifyView, boolean animated) {
        if (notifyView == null) {
            return;
        }
        notifyView.clearAnimation();
        // The view is made visible before the scale starts, so the bounce can be seen.
        ViewUtils.setViewVisibility(notifyView, View.VISIBLE);
        // animation
        ScaleAnimation anim = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales from 80% to full size around the view's centre over 300 ms with a bounce.
        anim.setDuration(300);
        anim.setInterpolator(new BounceInterpolator());
        notifyView.clearAnimation();
        notifyView.startAnimation(anim);

        if (animated) {
            scheduleShow();
        }
    }

    /**
     * Measured height of the placeholder while it is visible, otherwise 0.
     */
    private int getViewHeight() {
        int dy = 0;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            dy = view.getHeight();
        }
        return dy;
    }

    public void onListScrolled(PullToRefreshBase<?> ptrView, int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState) {
        // Acts only when the list is idle and has visible rows.
        if (ptrView == null || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE || visibleItemCount == 0) {
            // nothing
        } else {
            int h = getViewHeight();
            if (h > 0) {
                // With a 48 px placeholder, pullOffset(-48) is applied unless a manual refresh is
                // running; the placeholder then collapses without animation.
                if (ptrView.getState() != PullToRefreshBase.State.MANUAL_REFRESHING) {
                    ptrView.pullOffset(-h);
                }
                setExpanded(false);
            }
        }
    }

    /**
     * Listeners are removed before the cancel, so the cancel reaches neither the placeholder nor
     * the callback.
     */
    public void release() {
        if (animator == null) {
            return;
        }
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.cancel();
    }
}
