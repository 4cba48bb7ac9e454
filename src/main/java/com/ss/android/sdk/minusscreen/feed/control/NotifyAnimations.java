/*
 * Listeners that drive a view's layout height from a NineOldAndroids ValueAnimator and report when
 * the animation finishes. HeightUpdateListener applies each animated value as the height.
 * HeightAnimatorListener forces the height to 0 at the end and tells an AnimationEndCallback
 * whether the run ended normally or was cancelled.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class NotifyAnimations {


    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View view;
        /**
         * Captured once at construction, so the view must already have layout params; each frame
         * mutates and reapplies this same object.
         */
        private final ViewGroup.LayoutParams layoutParams;

        public HeightUpdateListener(View view) {
            this.view = view;
            layoutParams = view.getLayoutParams();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast needs an integer animator, such as one made by ValueAnimator.ofInt.
            Integer value = (Integer) animation.getAnimatedValue();
            layoutParams.height = value;
            view.setLayoutParams(layoutParams);
        }
    }

    public static class HeightAnimatorListener implements Animator.AnimatorListener {

        private final View view;

        private AnimationEndCallback callback;

        public HeightAnimatorListener(View view, AnimationEndCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The height is set to 0 at the end even if the last frame stopped short of it.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
            if (callback != null) {
                callback.onAnimationFinished(view, animation, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancel only reports, passing true, and leaves the height where it stopped.
            if (callback != null) {
                callback.onAnimationFinished(view, animation, true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * cancelled tells the receiver whether onAnimationCancel or onAnimationEnd produced the call.
     */
    public interface AnimationEndCallback {
        void onAnimationFinished(View view, Animator animator, boolean cancelled);
    }

}
