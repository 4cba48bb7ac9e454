/*
 * Sends each selected page position from the pager to the fragment's onPageChanged; scroll events
 * get only the EdgeScrollListener base behaviour.
 */
package com.ss.android.sdk.minusscreen;

import com.ss.android.sdk.minusscreen.feed.adapter.EdgeScrollListener;

class CategoryPageChangeListener extends EdgeScrollListener {
    private final MultiCategoryFragment fragment;

    CategoryPageChangeListener(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        fragment.onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only delegates to the base class and adds nothing of its own.
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
