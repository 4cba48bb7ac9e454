package com.ss.android.sdk.article.base.app.impression;

import java.util.List;

/** A list whose cells are tracked for impressions: which cells it has and which are visible. */
public interface ImpressionSource {
    boolean isVisible(int position, CellViewHolder holder);

    boolean isActive();

    List<CellViewHolder> getCells();
}
