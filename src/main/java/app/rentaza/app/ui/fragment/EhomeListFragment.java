/*
 * Shows a two-column staggered grid of cover images with pull-to-refresh and load-more.
 * onCreateView inflates the view and sets up the grid only once, caching the root view for later
 * calls. queryspacelist fills the grid with 20 entries that all point to the same local drawable
 * and sets a fixed total of 3 pages. Page 1 replaces the adapter data and later pages append to
 * it. onRefresh and onLoadMore change the shared page counter before calling queryspacelist again.
 */
package app.rentaza.app.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.holder.EhomeListHolder;
import app.rentaza.app.utils.DisplayUtil;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import com.oldtool.app.R;

import java.util.ArrayList;
import java.util.List;

public class EhomeListFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {


    private List<String> list = null;
    private Handler mHandler;
    protected XRecyclerView mXRecyclerView;
    private LayoutInflater mLayoutInflater;
    private static final int PRODUCT_VIEWPAGER_SCROLL = 0x00000002;
    private Bundle bundle;

    private DisplayMetrics dm1;
    private int width1, itemWidth;

    private List<String> mNewsListEntity;
    /**
     * Page number, starting at 1; onRefresh resets it and onLoadMore raises it while it is below
     * totalPage.
     */
    private int page = 1;
    private int totalPage;
    private int catId;

    public EhomeListFragment() {
    }

    public EhomeListFragment(int catId) {
        this.catId = catId;
    }

    private ViewPager mViewPager;//vp
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video_list, null);
            // Runs only on first inflation, so grid setup and the first fill happen once per
            // fragment instance even when its view is created again.
            initView();
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initRecleView();
    }


    private void initRecleView() {
        mXRecyclerView = rootView.findViewById(R.id.mXRecyclerView2);
        dm1 = getResources().getDisplayMetrics();
        width1 = dm1.widthPixels;
        // Item width is the screen width less 25 dp; e.g. if 25 dp is 75 px on a 1080 px wide
        // screen, itemWidth is 1005.
        itemWidth = width1 - DisplayUtil.getPxByDp(getActivity(), 25);
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mXRecyclerView.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        mXRecyclerView.getAdapter().bindHolder(new EhomeListHolder(itemWidth));
        mXRecyclerView.setOnPullLoadMoreListener(this);
        queryspacelist();
    }

    private void queryspacelist() {
        mNewsListEntity = new ArrayList<>();
        for (int i = 0;i<20;i++){
            mNewsListEntity.add("drawable://" + R.drawable.video_template_cover);
        }
            mXRecyclerView.setVisibility(View.VISIBLE);
            // Fixed page count, so onLoadMore can load pages 2 and 3 after page 1 and then returns
            // false.
            totalPage = 3;
            if (mNewsListEntity != null && mNewsListEntity.size() > 0) {
                // Page 1, on first fill or after onRefresh, replaces the adapter data; pages 2 and
                // 3 append their 20 entries.
                if (page == 1) {
                    mXRecyclerView.getAdapter().setData(0, mNewsListEntity);
                } else {
                    mXRecyclerView.getAdapter().addDataAll(0, mNewsListEntity);
                }
            } else {
                mXRecyclerView.setVisibility(View.GONE);
            }
            // Ends the refresh or load-more indicator after every fill, the first one included.
            mXRecyclerView.setPullLoadMoreCompleted();
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setMainData(int position) {

    }


    @Override
    public void onClick(View v){

    }

    @Override
    public void onRefresh() {
        page = 1;
        queryspacelist();
    }

    @Override
    public boolean onLoadMore() {
        // e.g. with totalPage 3, calls move page from 1 to 2 and then to 3 and return true; the
        // next call returns false and adds nothing.
        if (page < totalPage) {
            page++;
            queryspacelist();
        } else {
            return false;
        }
        return true;
    }

}
