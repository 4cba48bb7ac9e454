/*
 * Shows one user's personal resources of type 0 in a two-column staggered grid with
 * pull-to-refresh and paging. onCreateView inflates and binds the layout once and reuses it, and
 * onViewCreated resets the page to 1, requests it and sets up the grid. The page field links the
 * callbacks: onLoadMore advances it before requesting, onFailed rolls it back, and totalPage from
 * each success limits how far loading goes. Page 1 replaces the adapter data and later pages are
 * appended; every response ends the pull indicator.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.entity.YSEntity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.ui.holder.MyWorksVideoHolder;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyWorksVideoFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {
    /**
     * Kept across view recreation so the same inflated layout, with its bound fields, is returned
     * each time.
     */
    private View rootView;
    XRecyclerView mVideorecyclerview;
    private List<YangListEntity> mYangShengsListEntity;
    private int page = 1;
    private int totalPage;
    private int ide;
    private int width1;
    private int d;
    private DisplayMetrics dm1;

    public MyWorksVideoFragment() {
    }

    public MyWorksVideoFragment(int ide) {
        this.ide = ide;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only on the first call; later calls reuse the cached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_works_video, null);
            StateAppBar.setStatusBarLightMode(MyWorksVideoFragment.this.getActivity(), ContextCompat.getColor(MyWorksVideoFragment.this.getActivity(), R.color.white));
            ButterKnife.bind(this, rootView);
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A reused fragment may still hold a later page from earlier scrolling; resetting makes
        // the first request fetch page 1 so its result replaces the adapter data.
        page = 1;
        videoworks();

        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mVideorecyclerview.getRecyclerView().setLayoutManager(mLayoutManager1);
        MyWorksVideoHolder mHeihei = new MyWorksVideoHolder();
        mVideorecyclerview.getAdapter().bindHolder(mHeihei);
        mVideorecyclerview.setOnPullLoadMoreListener(this);
        // Starts empty; each successful response assigns the page list to this field directly.
        mYangShengsListEntity = new ArrayList<>();

    }


    private void videoworks() {
        // Reads the stored user id; the second argument is the fallback when none is cached.
        String userId = MySharedCache.get("userid", "");
        ParamsMap map = new ParamsMap();
        // Only page varies between calls; the other fields are fixed.
        map.put("optionType", 3);
        map.put("page", page);
        map.put("pageSize", 10);
        map.put("type", 0);
        map.put("userId", userId);
        HttpUtils.post(getContext(), "https://api.example:8085/lnb/personalController/getPersonalResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YSEntity>>() {
                }.getType();
                try {
                    // A body that does not parse throws here and is caught below, leaving the
                    // adapter unchanged.
                    ResultData<YSEntity> myPage = gson.fromJson(result, type);
                    // Other result codes change neither the list nor its visibility.
                    if (myPage.getResultCode() == 200) {
                        mVideorecyclerview.setVisibility(View.VISIBLE);
                        mYangShengsListEntity = myPage.getResult().getList();
                        // Updated on every success, so onLoadMore compares against the latest page
                        // count; a missing result object throws and is caught below.
                        totalPage = myPage.getResult().getPages();
                        if (mYangShengsListEntity != null && mYangShengsListEntity.size() > 0) {
                            // Page 1 replaces the adapter contents; any later page is appended
                            // after what is shown.
                            if (page == 1) {
                                mVideorecyclerview.getAdapter().setData(0, mYangShengsListEntity);
                            } else {
                                mVideorecyclerview.getAdapter().addDataAll(0, mYangShengsListEntity);
                            }
                        } else {
                            // A null or empty page hides the whole list, whichever page was
                            // requested.
                            mVideorecyclerview.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the indicator whether or not the response parsed.
                mVideorecyclerview.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String errStr) {
                // Undoes the increment onLoadMore made before this request, so the next load-more
                // asks for the same page again; for example, a failed page 3 sets page back to 2.
                // Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                mVideorecyclerview.setPullLoadMoreCompleted();
            }
        });
    }


    @Override
    public void onRefresh() {
        // Starting again from page 1 makes a successful reply replace the adapter contents.
        page = 1;
        videoworks();
    }

    @Override
    public boolean onLoadMore() {
        // For example, page 2 with totalPage 3 moves to page 3, requests it and returns true; at
        // page 3 the check fails and false comes back with no request.
        if (page < totalPage) {
            page++;
            videoworks();
            return true;
        }
        return false;
    }


    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setMainData(int index) {

    }

}
