package com.ss.android.sdk.minusscreen.feed.view.DragSortGridView;

import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose items fall into sections: consecutive positions with the same header id share
 * a header, built for the first position of the section.
 */
public interface StickyHeaderAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
