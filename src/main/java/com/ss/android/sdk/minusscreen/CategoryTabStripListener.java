/*
 * Reselecting a tab calls onCategoryRefresh(true). Selecting a tab marks the switch reason as a
 * click and jumps the pager there without smooth scrolling.
 */
package com.ss.android.sdk.minusscreen;

import com.ss.android.sdk.minusscreen.feed.view.CategoryTabStrip;

class CategoryTabStripListener implements CategoryTabStrip.TabSelectListener {
    private final MultiCategoryFragment fragment;

    CategoryTabStripListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabReselected(int position) {
        fragment.onCategoryRefresh(true);
    }

    @Override
    public void onTabSelected(int position) {
        // Recorded first, so mLastSwitchReason already reads as a click by the time setCurrentItem
        // runs.
        fragment.mLastSwitchReason = MultiCategoryFragment.SWITCH_REASON_CLICK;
        try {
            // Any exception the pager throws here is swallowed.
            fragment.mPager.setCurrentItem(position, false);
        } catch (Exception e) {
            /* ignored */
        }

    }
}
