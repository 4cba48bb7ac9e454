package com.ss.android.sdk.minusscreen.feed.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a feed row (jrtt_feed_item): the row's contents stacked over its divider.
 */
public class FeedRootGroup extends LinearLayout {

    public FeedRootGroup(Context context) {
        this(context, null);
    }

    public FeedRootGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
