/*
 * Callbacks that a category page view uses to reach its host: the shared preload helper,
 * loading-state and recent-fragment registration, primary-page checks and dislike tips.
 */
package com.ss.android.sdk.minusscreen.common.category;

import com.ss.android.sdk.minusscreen.common.control.WebArticlePreloadHelper;

public interface FragmentHost {
    public WebArticlePreloadHelper getPreloadHelper();

    public void addIRecentFragment(CategoryPageView view);

    public void onLoadingStatusChanged(CategoryPageView view);

    public boolean isPrimaryPage(CategoryPageView view);

    public void tryShowItemDislikeTip(int itemPosition, int position);
}
