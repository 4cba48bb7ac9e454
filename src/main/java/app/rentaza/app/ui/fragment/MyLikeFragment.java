/*
 * Builds the grid each time the view is created and loads page 1. Later pages come on load-more
 * while page stays below the server's page count, and pull-to-refresh starts again at page 1.
 * Subclasses choose the list through optionType and the row binding through createHolder.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import app.rentaza.app.ui.holder.MyLikeHolder;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.IViewHolder;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的喜欢: the current user's liked videos in a two-column grid, ten a page, further pages on
 * scroll. optionType 2 is the one VideoDetailsActivity sends when it likes a video.
 */
public class MyLikeFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener {
    private View rootView;
    XRecyclerView mRecyclerView;
    private int page = 1;
    private int totalPage;

    /** The getPersonalResource optionType of this list. */
    protected int optionType() {
        return 2;
    }

    /**
     * Supplies the row holder bound to the adapter; MyColleFragment replaces it along with
     * optionType.
     */
    protected IViewHolder createHolder() {
        return new MyLikeHolder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and bound only once and then reused. A view may have only one
        // parent, so it is taken out of any earlier container before it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_works_video, null);
            ButterKnife.bind(this, rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because rootView is reused, this runs again on each view recreation: it resets the
        // layout manager, holder and listener and reloads from page 1.
        mRecyclerView.getRecyclerView().setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.getAdapter().bindHolder(createHolder());
        mRecyclerView.setOnPullLoadMoreListener(this);
        page = 1;
        loadPage();
    }

    private void loadPage() {
        ParamsMap map = new ParamsMap();
        map.put("optionType", optionType());
        map.put("page", page);
        map.put("pageSize", 10);
        map.put("type", 0);
        // Asks for ten rows a page, with type 0, for the cached user id; an empty string is sent
        // when no id is stored.
        map.put("userId", MySharedCache.get("userid", ""));
        HttpUtils.post(getContext(), "https://api.example:8085/lnb/personalController/getPersonalResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Type type = new TypeToken<ResultData<YSEntity>>() {
                }.getType();
                // Bad JSON or a missing result throws inside the try and leaves the rows
                // untouched; a code other than 200 also leaves them.
                try {
                    ResultData<YSEntity> myPage = new Gson().fromJson(result, type);
                    if (myPage.getResultCode() == 200) {
                        List<YangListEntity> list = myPage.getResult().getList();
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        totalPage = myPage.getResult().getPages();
                        // Page 1 replaces the rows (an emptied list shows empty); later pages append.
                        if (page == 1) {
                            mRecyclerView.getAdapter().setData(0, list);
                        } else {
                            mRecyclerView.getAdapter().addDataAll(0, list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called on every successful answer, so the refresh or load-more indicator stops.
                mRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String errStr) {
                // Undoes the increment made by onLoadMore, so the failed page is asked for again.
                // If page 3 fails, page goes back to 2 and the next load-more requests 3 once
                // more.
                if (page > 1) {
                    page--;
                }
                mRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadPage();
    }

    @Override
    public boolean onLoadMore() {
        // With three pages, load-more moves page from 1 to 2 and from 2 to 3, then returns false.
        // Before the first answer totalPage is 0, so no further page is asked for.
        if (page < totalPage) {
            page++;
            loadPage();
            return true;
        }
        return false;
    }

    /**
     * Empty: loading starts in onViewCreated, not when the fragment becomes visible.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setMainData(int position) {

    }
}
