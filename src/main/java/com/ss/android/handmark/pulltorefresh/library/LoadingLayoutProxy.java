/*
 * Fans each call out to the LoadingLayouts given at construction, in their order, so the header
 * and footer of a pull-to-refresh view are styled together. It holds the array as passed and keeps
 * no state of its own. Each setter forwards its argument unchanged, so a layout that the mode
 * leaves unattached still receives the setting.
 */
package com.ss.android.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

import com.ss.android.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Hands each setting on to all the loading layouts of one pull-to-refresh view.
 */
public class LoadingLayoutProxy {

    private final LoadingLayout[] layouts;

    /**
     * Package-private, so only code in this package, such as getLoadingLayoutProxy, builds one.
     */
    LoadingLayoutProxy(LoadingLayout... layouts) {
        this.layouts = layouts;
    }

    public void setPullLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setPullLabel(label);
        }
    }

    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setRefreshingLabel(label);
        }
    }

    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout l : layouts) {
            l.setReleaseLabel(label);
        }
    }

    public void setTextColor(int color) {
        for (LoadingLayout l : layouts) {
            l.setTextColor(color);
        }
    }

    public void setLoadingDrawable(Drawable drawable) {
        for (LoadingLayout l : layouts) {
            l.setLoadingDrawable(drawable);
        }
    }

    public void setProgressDrawable(Drawable drawable) {
        for (LoadingLayout l : layouts) {
            l.setProgressDrawable(drawable);
        }
    }

    public void setTheme(boolean isNightMode) {
        for (LoadingLayout l : layouts) {
            l.setTheme(isNightMode);
        }
    }
}
