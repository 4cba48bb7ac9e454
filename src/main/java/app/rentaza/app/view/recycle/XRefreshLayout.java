package app.rentaza.app.view.recycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh with load-more: pulling down asks the listener to refresh, reaching the end of
 * the list asks it for more. Both stay busy until the caller reports
 * {@link #setPullLoadMoreCompleted()}.
 */
public class XRefreshLayout extends SwipeRefreshLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        /** Starts loading the next page; false when there is none. */
        boolean onLoadMore();
    }

    private PullLoadMoreListener listener;
    private boolean loadingMore;

    public XRefreshLayout(Context context) {
        super(context);
    }

    public XRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPullLoadMoreListener(final PullLoadMoreListener listener) {
        this.listener = listener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    /** Asks for the next page unless a refresh or a load is under way. */
    protected void loadMore() {
        if (listener != null && !loadingMore && !isRefreshing()) {
            loadingMore = listener.onLoadMore();
        }
    }

    public void setPullLoadMoreCompleted() {
        setRefreshing(false);
        loadingMore = false;
    }
}
