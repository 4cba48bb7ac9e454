package com.ss.android.sdk.minusscreen.common.category;

/**
 * Contract for a category page: refresh, refreshing state, clearing, title and teardown.
 */
public interface CategoryPageView {
    void onRefresh();

    void setRefreshing(boolean refreshing);

    void onSetAsPrimaryPage();

    String getTitle();

    void onDestroy2();
}
