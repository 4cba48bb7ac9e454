/*
 * LoadingLayout calls these hooks as the pull moves between states, and each touches only
 * headerImage and does nothing when the layout has none. The flip flag picks the drawable and
 * decides which hooks act: onPullImpl only in rotate mode, pullToRefreshImpl and
 * releaseToRefreshImpl only in flip mode, and refreshingImpl and resetImpl in both.
 */
package com.ss.android.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The two built-in headers. ROTATE turns its image with the pull and spins it while refreshing;
 * FLIP turns its arrow over once the pull is far enough to refresh and hides it for the
 * progress wheel while refreshing.
 */
public class DefaultLoadingLayout extends LoadingLayout {

    private final boolean flip;

    public DefaultLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation,
                                TypedArray attrs, boolean flip) {
        super(context, mode, orientation, attrs);
        this.flip = flip;
        // The super constructor runs before flip is assigned, so there getDefaultDrawableResId saw
        // flip as false and could load only the rotate drawable; here the flip drawable replaces
        // it.
        if (flip && headerImage instanceof android.widget.ImageView && getDefaultDrawableResId() != 0) {
            setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        }
        resetImpl();
    }

    @Override
    protected int getDefaultDrawableResId() {
        // Looked up by name; 0 means the resource is not present, which the constructors check
        // before loading it.
        return ResourcesId.inst().getId("drawable", flip ? "jrtt_default_ptr_flip" : "jrtt_default_ptr_rotate");
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        if (!flip && headerImage != null) {
            // Rotation follows the pull: half the content height gives 45°, a full height 90°, and
            // a longer pull keeps turning it, so twice the height gives 180°.
            headerImage.setRotation(scaleOfLayout * 90f);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
        if (flip && headerImage != null) {
            // Turns back upright in 150 ms when the pull drops under the refresh point again.
            headerImage.animate().rotation(0f).setDuration(150).start();
        }
    }

    @Override
    protected void refreshingImpl() {
        if (headerImage == null) {
            return;
        }
        if (flip) {
            headerImage.clearAnimation();
            // INVISIBLE keeps the image's space, so the row does not shift while the progress bar
            // that refreshing() shows takes over.
            headerImage.setVisibility(INVISIBLE);
        } else {
            // Two turns about the image's centre every 1200 ms at even speed, repeated until
            // resetImpl clears it.
            RotateAnimation spin = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setInterpolator(new LinearInterpolator());
            spin.setDuration(1200);
            spin.setRepeatCount(Animation.INFINITE);
            headerImage.startAnimation(spin);
        }
    }

    @Override
    protected void releaseToRefreshImpl() {
        if (flip && headerImage != null) {
            // Turned over to 180° in 150 ms once the pull is far enough to refresh.
            headerImage.animate().rotation(180f).setDuration(150).start();
        }
    }

    @Override
    protected void resetImpl() {
        if (headerImage != null) {
            // Stops the refresh spin, sets the image upright and shows it again after the flip
            // style hid it.
            headerImage.clearAnimation();
            headerImage.setRotation(0f);
            headerImage.setVisibility(VISIBLE);
        }
    }
}
