/*
 * Eases out with a quintic curve, 1 + (f - 1)^5, fast at first and settling at 1; for example, 0.5
 * gives 0.96875.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.animation.Interpolator;

final class EaseOutQuintInterpolator
    implements Interpolator
{

    EaseOutQuintInterpolator()
    {
    }

    @Override
    public float getInterpolation(float f)
    {
        f -= 1.0F;
        return 1.0F + f * (f * (f * (f * f)));
    }
}
