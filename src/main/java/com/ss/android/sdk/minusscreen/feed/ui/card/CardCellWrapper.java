package com.ss.android.sdk.minusscreen.feed.ui.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.sdk.minusscreen.feed.ui.ArticleListAdapter;

/**
 * The views of one common cell of a card (pool type 0). It is the cell group's tag, so a pooled
 * group brings its views along when it is reused.
 */
public class CardCellWrapper implements ArticleListAdapter.Recyclable {

    public static class ViewRefs {
        public ImageView image;
        public TextView title;
        /**
         * The divider under the cell; the card sets its own (CardViewHolder.bindFooter hides the
         * last one).
         */
        public View divider;
    }

    public ViewGroup cellGroup;
    public ViewRefs holder;

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Drops what the cell showed, so a pooled group shows nothing of its last card.
     */
    @Override
    public void unbind() {
        if (holder == null) {
            return;
        }
        holder.title.setText(null);
        holder.image.setImageDrawable(null);
        holder.image.setVisibility(View.GONE);
        if (cellGroup != null) {
            cellGroup.setOnClickListener(null);
        }
    }
}
