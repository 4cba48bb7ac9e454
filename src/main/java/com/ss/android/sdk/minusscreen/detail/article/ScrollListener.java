package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

/**
 * Told by a child of DetailScrollView each time its content scrolls: the change, whether the child
 * sits at the end it moved to, its scroll position and its scroll range.
 */
interface ScrollListener<T extends View> {

    void onScroll(T view, int deltaY, boolean atEdge, int scrollY, int scrollRange);
}
