package com.ss.android.sdk.minusscreen.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The spinner of the pull-to-refresh header: it turns with the pull while the list is dragged and
 * spins on its own while the list refreshes.
 */
public class PullLoadingView extends ImageView {
    public PullLoadingView(Context context) {
        super(context);
    }

    public PullLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 0 at the start of the pull, 1 when a release refreshes. */
    public void setPullProgress(float progress) {
        float p = Math.max(0f, Math.min(1f, progress));
        setRotation(360f * p);
        setAlpha(0.3f + 0.7f * p);
    }

    /** Night mode dims the spinner. */
    public void setTheme(boolean nightMode) {
        if (nightMode) {
            setColorFilter(Color.argb(0x80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }

    /** Null starts the spinner's own endless turn. */
    @Override
    public void startAnimation(Animation animation) {
        if (animation == null) {
            RotateAnimation spin = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setDuration(800);
            spin.setRepeatCount(Animation.INFINITE);
            spin.setInterpolator(new LinearInterpolator());
            animation = spin;
        }
        super.startAnimation(animation);
    }
}
