package com.ss.android.sdk.minusscreen.common.category;

/**
 * Contract for a category page: refresh, refreshing state, becoming and leaving the shown page, and title.
 */
public interface CategoryPageView {
    void onRefresh();

    void setRefreshing(boolean refreshing);

    void onSetAsPrimaryPage();

    String getTitle();

    void onUnsetAsPrimaryPage();
}
