package app.rentaza.app.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of an {@link XRecyclerAdapter}: finds its views once ({@link #initView}) and shows one
 * item of type T at each bind ({@link #onBindData}).
 */
public abstract class XViewHolder<T> extends RecyclerView.ViewHolder {
    protected final RecyclerView.Adapter adapter;

    public XViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView);
        this.adapter = adapter;
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    protected abstract void onBindData(T itemData);

    @SuppressWarnings("unchecked")
    void bindData(Object item) {
        onBindData((T) item);
    }
}
