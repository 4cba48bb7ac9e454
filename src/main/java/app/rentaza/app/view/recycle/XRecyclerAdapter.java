package app.rentaza.app.view.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter of an {@link XRecyclerView}. Each bound {@link IViewHolder} is a row type, numbered
 * from 0 in the order of {@link #bindHolder}; the data of each type are shown by its holder.
 */
public class XRecyclerAdapter extends RecyclerView.Adapter<XViewHolder> {
    private final List<IViewHolder> holders = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();
    private final List<Object> items = new ArrayList<>();

    public void bindHolder(IViewHolder holder) {
        holders.add(holder);
    }

    /** Replaces the rows of type with data. */
    public void setData(int type, List<?> data) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (types.get(i) == type) {
                types.remove(i);
                items.remove(i);
            }
        }
        addDataAll(type, data);
    }

    /** Appends data as rows of type. */
    public void addDataAll(int type, List<?> data) {
        for (Object item : data) {
            types.add(type);
            items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IViewHolder holder = holders.get(viewType);
        holder.mContext = parent.getContext();
        return holder.create(LayoutInflater.from(parent.getContext()).inflate(holder.getLayout(), parent, false), this);
    }

    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        holder.bindData(items.get(position));
    }
}
