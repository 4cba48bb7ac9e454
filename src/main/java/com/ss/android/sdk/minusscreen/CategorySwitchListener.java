package com.ss.android.sdk.minusscreen;

import com.ss.android.sdk.minusscreen.feed.adapter.CategoryPagerAdapter;

class CategorySwitchListener implements CategoryPagerAdapter.PageSelectListener {
    private final MultiCategoryFragment fragment;

    CategorySwitchListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCategorySwitched(int oldSelectPosition) {
        // The argument is the position that was selected before the switch, not the new one.
        fragment.handleSwitchCategory(oldSelectPosition);
    }
}
