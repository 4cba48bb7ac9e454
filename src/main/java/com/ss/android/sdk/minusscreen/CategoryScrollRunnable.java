/*
 * A runnable that works only while the fragment is active and its top strip exists. It then sets
 * the category manager's max count to the strip's last fully visible child position minus one, so
 * a position of 5 gives 4.
 */
package com.ss.android.sdk.minusscreen;

class CategoryScrollRunnable implements Runnable {
    private final MultiCategoryFragment fragment;

    CategoryScrollRunnable(MultiCategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isActive() && fragment.mTopCategoryStrip != null) {
            fragment.mCategoryMgr.setMaxCount(
                    fragment.mTopCategoryStrip.getLastFullVisibleChildPosition() - 1
            );
        }
    }
}
