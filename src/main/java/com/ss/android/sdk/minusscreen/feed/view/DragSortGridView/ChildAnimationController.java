package com.ss.android.sdk.minusscreen.feed.view.DragSortGridView;

import android.content.res.Resources;

/**
 * How a DragGridView lays out and animates its cells: the number of columns and of header rows,
 * the duration of a cell's move, and who is told when moves start and end.
 */
public class ChildAnimationController {

    public interface Listener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    final int columnCount;
    final long duration;
    final int headerCount;
    final int textViewId;
    final Resources resources;
    final Listener listener;
    final DragGridView gridView;

    ChildAnimationController(Builder builder) {
        columnCount = builder.columnCount;
        duration = builder.duration;
        headerCount = builder.headerCount;
        textViewId = builder.textViewId;
        resources = builder.resources;
        listener = builder.listener;
        gridView = builder.gridView;
    }

    public static class Builder {
        int columnCount = 4;
        long duration = 300;
        int headerCount;
        int textViewId;
        Resources resources;
        Listener listener;
        DragGridView gridView;

        public Builder setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setHeaderCount(int headerCount) {
            this.headerCount = headerCount;
            return this;
        }

        /**
         * The cell's title, shown selected while the cell moves.
         */
        public Builder setTextViewId(int textViewId) {
            this.textViewId = textViewId;
            return this;
        }

        public Builder setResources(Resources resources) {
            this.resources = resources;
            return this;
        }

        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setGridView(DragGridView gridView) {
            this.gridView = gridView;
            return this;
        }

        public ChildAnimationController build() {
            return new ChildAnimationController(this);
        }
    }
}
