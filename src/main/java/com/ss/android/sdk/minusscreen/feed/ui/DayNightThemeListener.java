/*
 * Restyles the search bar when the pull-to-refresh list reports a day/night change. The background
 * drawable, the search icon and the hint text colour are each resolved through NightModeManager
 * for the given mode.
 */
package com.ss.android.sdk.minusscreen.feed.ui;

import android.view.View;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.sdk.article.base.app.NightModeManager;

class DayNightThemeListener implements PullToRefreshBase.OnDayNightThemeChangeListener {

    final ArticleRecentFragment fragment;

    DayNightThemeListener(ArticleRecentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDayNightThemeChange(View targetView, boolean nightMode) {
        ViewUtils.setBackgroundResource(targetView,
                NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_bg_search_bar_fake"), nightMode));
        // The hint view is looked up by resource id inside targetView on every change, so the
        // listener keeps no view references between changes.
        TextView mSearchBar = (TextView) targetView.findViewById(ResourcesId.inst().getId("id", "jrtt_search_hint"));
        mSearchBar.setCompoundDrawablesWithIntrinsicBounds(NightModeManager.resolveColor(ResourcesId.inst().getId("drawable", "jrtt_searchicon_searchbar"), nightMode), 0, 0, 0);
        mSearchBar.setTextColor(
                fragment.context.getResources().getColor(
                        NightModeManager.resolveColor(ResourcesId.inst().getId("color", "jrtt_ssxinzi3"), nightMode)
                )
        );
    }
}
