package app.rentaza.app.view.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One row type of an {@link XRecyclerAdapter}: its layout, and the {@link XViewHolder} that shows
 * a row of it. mContext is the list's context, set before the first row is made.
 */
public abstract class IViewHolder {
    protected Context mContext;

    public abstract int getLayout();

    protected abstract XViewHolder create(View root, RecyclerView.Adapter adapter);
}
