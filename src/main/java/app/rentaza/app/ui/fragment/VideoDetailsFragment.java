/*
 * Shows rows bound with VideoDeatilsHolder, fetched by posting the page, a page size of 8, a type
 * value and the stored user id to a resource endpoint. onViewCreated starts the fetch and
 * configures the list, and the callback fills the adapter and records totalPage. onRefresh does
 * nothing and onLoadMore always returns false, so page stays 1. Only the first page, up to 8 rows,
 * is ever requested, once per onViewCreated.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import app.rentaza.app.ui.holder.VideoDeatilsHolder;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailsFragment extends BaseFragment implements View.OnClickListener , XRefreshLayout.PullLoadMoreListener{

    XRecyclerView mRecycler;
    private View rootView;
    private List<YangListEntity> mMyLikeListEntity;
    /**
     * Nothing in this class changes it, so every request sends page 1 and the callback always
     * takes the replace branch.
     */
    private int page = 1;
    /**
     * Recorded from each response, but onLoadMore never reads it.
     */
    private int totalPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_videodeatils, null);
            ButterKnife.bind(this, rootView);
        }
        // A reused root view may still be attached elsewhere, and a view can have only one parent,
        // so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every onViewCreated, so each recreated view fetches page 1 again.
        newestvideo();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecycler.getRecyclerView().setLayoutManager(layoutManager);
        mRecycler.getAdapter().bindHolder(new VideoDeatilsHolder());
        mRecycler.setOnPullLoadMoreListener(this);
        mMyLikeListEntity = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {

    }


    private void newestvideo() {

        String userid = MySharedCache.get("userid", "");
        ParamsMap params = new ParamsMap();
        params.put("page", page);
        params.put("pageSize" , 8);
        params.put("type" , 4);
        params.put("userId", userid);

        HttpUtils.post(getContext(), "https://server.example:8085/lnb/resourceController/findResource", params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YSEntity>>() { }.getType();

                // Any exception while parsing or reading the response is printed and ignored,
                // leaving the rows as they were.
                try {
                    ResultData<YSEntity> data = gson.fromJson(result, type);

                    if (data.getResultCode() == 200) {
                        mRecycler.setVisibility(View.VISIBLE);
                        mMyLikeListEntity = data.getResult().getList();
                        totalPage = data.getResult().getPages();
                        if (mMyLikeListEntity != null && mMyLikeListEntity.size() > 0) {
                            if (page == 1) {
                                mRecycler.getAdapter().setData(0, mMyLikeListEntity);
                            } else {
                                mRecycler.getAdapter().addDataAll(0, mMyLikeListEntity);
                            }
                        } else {
                            // A null or empty list hides the recycler.
                            mRecycler.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the indicator whether or not the response parsed.
                mRecycler.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String msg) {
                // No page rollback is needed since page never advances; only the indicator is
                // stopped.
                mRecycler.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setMainData(int id) {

    }

    /**
     * Makes no request on pull-to-refresh and leaves the rows as they are.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Returning false here, as the other list fragments do when no page remains, means no further
     * page is ever requested.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }
}
