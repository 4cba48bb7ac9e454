package com.ss.android.sdk.minusscreen.common.model.update;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of updates of type T and the cursor for the next page.
 */
public class UpdateFeed<T> {
    public final List<T> items = new ArrayList<>();
    public long minCursor;
    public boolean hasMore;
}
