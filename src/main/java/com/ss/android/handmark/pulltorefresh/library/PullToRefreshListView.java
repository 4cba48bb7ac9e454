/*
 * Supplies the ListView that the pull-to-refresh base wraps, through createRefreshableView; the
 * four constructors only pass their arguments on to the base.
 */
package com.ss.android.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.ss.android.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;

/**
 * A ListView that refreshes when pulled down at its top.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new InternalListView(context, attrs);
        // Gives the list the platform's list id, so code that looks it up by android.R.id.list
        // finds this view.
        list.setId(android.R.id.list);
        return list;
    }

    /** Its setEmptyView goes through the wrapper, which places the empty view beside it. */
    class InternalListView extends ListView implements EmptyViewMethodAccessor {

        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Hands the empty view to the outer wrapper's setEmptyView instead of ListView's own
            // handling.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            // The one route left to ListView's own setEmptyView, for the wrapper to use once it
            // has placed the view itself.
            super.setEmptyView(emptyView);
        }
    }
}
