/*
 * Tests XRecyclerView's adapter and its load-more guard on a list built from the application
 * context, with no activity. TextHolder binds plain strings into android's simple_list_item_1 row.
 * JUnit creates a new instance for each test method, so each test gets its own list.
 */
package app.rentaza.app.view.recycle;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    static class TextHolder extends IViewHolder {
        @Override
        public int getLayout() {
            // simple_list_item_1's root is a TextView, which lets onBindData cast itemView
            // directly.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected XViewHolder create(View root, RecyclerView.Adapter adapter) {
            return new XViewHolder<String>(root, adapter) {
                @Override
                protected void initView(View itemView) {
                }

                @Override
                protected void onBindData(String itemData) {
                    ((TextView) itemView).setText(itemData);
                }
            };
        }
    }

    private final XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication());

    @Test
    public void firstPageReplacesRowsAndLaterPagesAppend() {
        XRecyclerAdapter adapter = list.getAdapter();
        adapter.bindHolder(new TextHolder());
        // Page 0 in setData replaces the rows and addDataAll appends: 2 rows plus 1 give 3, then
        // setData with one item leaves 1.
        adapter.setData(0, Arrays.asList("a", "b"));
        adapter.addDataAll(0, Arrays.asList("c"));
        assertEquals(3, adapter.getItemCount());
        adapter.setData(0, Arrays.asList("x"));
        assertEquals(1, adapter.getItemCount());

        XViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // The bound row shows "x", so positions read the replaced data, not the earlier rows.
        assertEquals("x", ((TextView) row.itemView).getText().toString());
    }

    @Test
    public void noSecondLoadUntilTheFirstIsCompleted() {
        // A one-element array lets the anonymous listener increment a count the test can read.
        final int[] loads = {0};
        list.setOnPullLoadMoreListener(new XRefreshLayout.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public boolean onLoadMore() {
                loads[0]++;
                return true;
            }
        });
        // The second call is ignored while the first load is open, keeping the count at 1;
        // setPullLoadMoreCompleted closes it, and the third call reaches the listener, giving 2.
        list.loadMore();
        list.loadMore();
        assertEquals(1, loads[0]);
        list.setPullLoadMoreCompleted();
        list.loadMore();
        assertEquals(2, loads[0]);
    }
}
