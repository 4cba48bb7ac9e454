package com.ss.android.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * A list view whose own setEmptyView the pull-to-refresh wrapper takes over; the wrapper hands
 * the empty view on through setEmptyViewInternal.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);
}
