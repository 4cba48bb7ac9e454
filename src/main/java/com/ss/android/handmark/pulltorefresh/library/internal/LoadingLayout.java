package com.ss.android.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The header (or footer) that a pull reveals: an image, a progress wheel and a label that
 * follow the pull states, an extra row a screen may fill (filter options) and a search entry.
 * The layout comes from getLayoutId(Orientation); its views are found by the ids jrtt_fl_inner
 * (the part whose height is the pull distance), jrtt_pull_to_refresh_image,
 * jrtt_pull_to_refresh_progress, jrtt_pull_to_refresh_text, jrtt_pull_to_refresh_extra and
 * jrtt_pull_to_refresh_search; any of them may be missing. Subclasses animate the image through
 * the hooks onPullImpl(float) (pulled this share of the content height), pullToRefreshImpl(),
 * releaseToRefreshImpl(), refreshingImpl() and resetImpl().
 */
public abstract class LoadingLayout extends FrameLayout {

    protected final PullToRefreshBase.Mode mode;
    protected final PullToRefreshBase.Orientation orientation;
    /** The header image. */
    protected View headerImage;
    protected ProgressBar progressBar;
    protected TextView labelView;
    private View innerLayout;
    private LinearLayout extraLayout;
    private View searchLayout;
    private PullToRefreshBase.OnDayNightThemeChangeListener themeListener;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation orientation, TypedArray attrs) {
        super(context);
        this.mode = mode;
        this.orientation = orientation;
        int layoutId = getLayoutId(orientation);
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
        }
        innerLayout = find("jrtt_fl_inner");
        headerImage = find("jrtt_pull_to_refresh_image");
        View progress = find("jrtt_pull_to_refresh_progress");
        progressBar = progress instanceof ProgressBar ? (ProgressBar) progress : null;
        View label = find("jrtt_pull_to_refresh_text");
        labelView = label instanceof TextView ? (TextView) label : null;
        View extra = find("jrtt_pull_to_refresh_extra");
        extraLayout = extra instanceof LinearLayout ? (LinearLayout) extra : null;
        searchLayout = find("jrtt_pull_to_refresh_search");
        if (headerImage instanceof ImageView && ((ImageView) headerImage).getDrawable() == null && getDefaultDrawableResId() != 0) {
            setLoadingDrawable(context.getResources().getDrawable(getDefaultDrawableResId()));
        }
        reset();
    }

    private View find(String name) {
        int id = ResourcesId.inst().getId("id", name);
        return id == 0 ? null : findViewById(id);
    }

    /** The layout of this header (the SDK's pull header unless a subclass says otherwise); 0 for none. */
    protected int getLayoutId(PullToRefreshBase.Orientation orientation) {
        return ResourcesId.inst().getId("layout", "jrtt_pull_to_refresh_header_ss");
    }

    protected abstract int getDefaultDrawableResId();

    /** A new loading drawable was set on the image. */
    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    /** Pulled scaleOfLayout times the content height. */
    protected abstract void onPullImpl(float scaleOfLayout);

    /** Entered "pull to refresh". */
    protected abstract void pullToRefreshImpl();

    /** Entered "refreshing". */
    protected abstract void refreshingImpl();

    /** Entered "release to refresh". */
    protected abstract void releaseToRefreshImpl();

    /** Back at rest. */
    protected abstract void resetImpl();

    /** The height (or width) a pull must reach to refresh. */
    public final int getContentSize() {
        View v = innerLayout != null ? innerLayout : this;
        return orientation == PullToRefreshBase.Orientation.HORIZONTAL ? v.getWidth() : v.getHeight();
    }

    public LinearLayout getExtraLayout() {
        return extraLayout;
    }

    public void setExtraEnabled(boolean enabled) {
        if (extraLayout != null) {
            extraLayout.setVisibility(enabled ? VISIBLE : GONE);
        }
    }

    public void setSearchEnabled(boolean enabled, OnClickListener clickListener,
                                 PullToRefreshBase.OnDayNightThemeChangeListener listener) {
        themeListener = enabled ? listener : null;
        if (searchLayout != null) {
            searchLayout.setVisibility(enabled ? VISIBLE : GONE);
            searchLayout.setOnClickListener(enabled ? clickListener : null);
        }
    }

    public void setTheme(boolean isNightMode) {
        if (themeListener != null && searchLayout != null) {
            themeListener.onDayNightThemeChange(searchLayout, isNightMode);
        }
    }

    public void setLoadingDrawable(Drawable imageDrawable) {
        if (headerImage instanceof ImageView) {
            ((ImageView) headerImage).setImageDrawable(imageDrawable);
        }
        onLoadingDrawableSet(imageDrawable);
    }

    public void setProgressDrawable(Drawable drawable) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
    }

    public void setTextColor(int color) {
        if (labelView != null) {
            labelView.setTextColor(color);
        }
    }

    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    private void showLabel(CharSequence label) {
        if (labelView != null && label != null) {
            labelView.setText(label);
        }
    }

    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        showLabel(pullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        showLabel(releaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        showLabel(refreshingLabel);
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
        refreshingImpl();
    }

    public final void reset() {
        showLabel(pullLabel);
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
        resetImpl();
    }
}
