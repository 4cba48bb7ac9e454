/*
 * Passes each page the pager adapter reports as selected to the fragment's handleSwitchCategory,
 * with the position unchanged.
 */
package com.ss.android.sdk.minusscreen;

import com.ss.android.sdk.minusscreen.feed.adapter.CategoryPagerAdapter;

class CategorySwitchListener implements CategoryPagerAdapter.PageSelectListener {
    private final MultiCategoryFragment fragment;

    CategorySwitchListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        // The pager's new primary page.
        fragment.handleSwitchCategory(position);
    }
}
