/*
 * Pull-to-refresh header that feeds the base loading layout's callbacks into a PullLoadingView:
 * pulling sets its progress, refreshing starts its animation and reset clears it. The view comes
 * from the base layout's header image only when that image is a PullLoadingView; otherwise every
 * hook here does nothing. setTheme re-resolves the background color for night mode.
 */
package com.ss.android.sdk.minusscreen.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.sdk.article.base.app.NightModeManager;

public class PullLoadingHeader extends com.ss.android.handmark.pulltorefresh.library.internal.LoadingLayout {
    private PullLoadingView loadingView;
    /**
     * Pixel distance over which progress rises from 0 to 1; -1 marks it as not yet computed.
     */
    private float pullRange = -1;

    public PullLoadingHeader(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context, mode, orientation, attrs);
        if (headerImage instanceof PullLoadingView) {
            loadingView = (PullLoadingView) headerImage;
        }
        ViewUtils.setBackgroundColor(this, getResources(), ResourcesId.inst().getId("color", "jrtt_ssxinmian3"));
    }

    @Override
    protected int getLayoutId(PullToRefreshBase.Orientation orientation) {
        return ResourcesId.inst().getId("layout", "jrtt_pull_to_refresh_header_ss");
    }

    @Override
    protected int getDefaultDrawableResId() {
        return ResourcesId.inst().getId("drawable", "jrtt_default_ptr_rotate");
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void refreshingImpl() {
        PullLoadingView pullLoadingView = this.loadingView;
        if (pullLoadingView != null) {
            pullLoadingView.startAnimation(null);
        }
    }

    @Override
    protected void resetImpl() {
        PullLoadingView view = this.loadingView;
        if (view != null) {
            view.clearAnimation();
        }
    }

    @Override
    public void setLoadingDrawable(Drawable imageDrawable) {
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        PullLoadingView view = this.loadingView;
        if (view != null) {
            float height = getContentSize();
            // scaleOfLayout is a fraction of the content size; this turns it into the pulled
            // distance in pixels.
            scaleOfLayout *= height;
            // Computed once as 1.2 times the top-margin dimension; a non-positive result is forced
            // to 1 so the division below never divides by zero.
            if (this.pullRange == -1.0f) {
                this.pullRange = getResources().getDimensionPixelOffset(ResourcesId.inst().getId("dimen", "jrtt_pull_to_refresh_top_margin")) * 1.2f;
                if (this.pullRange <= 0.0f) {
                    this.pullRange = 1.0f;
                }
            }
            // Only the last pullRange pixels before full content height count. Example: height
            // 200, range 60, pulled 170 gives (170 - 140) / 60 = 0.5; pulled 100 gives 0; pulling
            // past 200 gives more than 1, as there is no upper clamp.
            view.setPullProgress(Math.max(scaleOfLayout - (height - this.pullRange), 0.0f) / this.pullRange);
        }
    }

    @Override
    public void setTheme(boolean isNightMode) {
        super.setTheme(isNightMode);
        PullLoadingView view = this.loadingView;
        if (view != null) {
            view.setTheme(isNightMode);
        }
        ViewUtils.setBackgroundColor(this, getResources(), NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinmian3"), isNightMode));
    }
}
