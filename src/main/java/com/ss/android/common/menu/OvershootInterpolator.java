/*
 * Maps t to 1.2 - (1.55t - 1.1)^2: t=0 gives -0.01, the peak 1.2 comes near t=0.71, t=1 gives
 * 0.9975.
 */
package com.ss.android.common.menu;

import android.view.animation.Interpolator;

class OvershootInterpolator implements Interpolator {
    final QuickAction quickAction;

    OvershootInterpolator(QuickAction quickAction) {
        this.quickAction = quickAction;
    }

    @Override
    public float getInterpolation(float t) {
        t = t * 1.55f - 1.1f;
        return 1.2f - t * t;
    }
}
