/*
 * Shows one user's personal resources of a single type in a two-column staggered grid, fetched
 * from a personal-resource endpoint. onCreateView inflates and binds the layout once and then
 * reuses it, and onViewCreated sends the first request and sets up the grid, holder and pull
 * listener. Each successful response replaces the adapter data on page 1 or appends it on later
 * pages, and every response ends the pull indicator. Pull-to-refresh resets page to 1 and reloads;
 * load-more never sends a request.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import app.rentaza.app.ui.holder.MyWorksCardHolder;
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

public class MyWorksCardFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {
    private View rootView;
    XRecyclerView mWorksRecyclerView;
    private List<YangListEntity> mYangShengsListEntity;
    /**
     * 1-based page number sent with each request; in this class only onRefresh changes it, setting
     * it back to 1.
     */
    private int page = 1;
    private int totalPage;
    private int ide;

    public MyWorksCardFragment() {
    }

    public MyWorksCardFragment(int ide) {
        this.ide = ide;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and binding happen only on the first call, so later calls return the same view
        // and the bound recycler field keeps pointing into it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_my_works_card, null);
            StateAppBar.setStatusBarLightMode(MyWorksCardFragment.this.getActivity(), ContextCompat.getColor(MyWorksCardFragment.this.getActivity(), R.color.white));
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
        initView();

        // The request goes out before the layout manager and holder are set; the adapter is only
        // filled once the callback runs.
        flamingToFireRecord();

        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager mLayoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mWorksRecyclerView.getRecyclerView().setLayoutManager(mLayoutManager1);
        MyWorksCardHolder maomao = new MyWorksCardHolder();
        mWorksRecyclerView.getAdapter().bindHolder(maomao);
        mWorksRecyclerView.setOnPullLoadMoreListener(this);
        // Starts empty; each successful response assigns the page list to this field directly.
        mYangShengsListEntity = new ArrayList<>();

    }

    private void flamingToFireRecord() {
        // Reads the stored user id; the second argument is the fallback when none is cached.
        String userId = MySharedCache.get("userid", "");
        ParamsMap map = new ParamsMap();
        // optionType, pageSize, type and userId are the same on every call; only page can differ,
        // and type is 2 here where the video list sends 0.
        map.put("optionType", 3);
        map.put("page", page);
        map.put("pageSize", 10);
        map.put("type", 2);
        map.put("userId", userId);
        HttpUtils.post(getContext(), "https://api.example:8085/lnb/personalController/getPersonalResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YSEntity>>() {
                }.getType();
                try {
                    // A body that does not parse throws here and lands in the catch, leaving the
                    // adapter as it was.
                    ResultData<YSEntity> myPage = gson.fromJson(result, type);
                    // Any other result code leaves the list and its visibility unchanged.
                    if (myPage.getResultCode() == 200) {
                        mWorksRecyclerView.setVisibility(View.VISIBLE);
                        // If the result object is missing, the exception is caught below.
                        mYangShengsListEntity = myPage.getResult().getList();
                        totalPage = myPage.getResult().getPages();
                        if (mYangShengsListEntity != null && mYangShengsListEntity.size() > 0) {
                            // Page 1 replaces whatever the adapter showed, for example after a
                            // refresh; any later page is appended.
                            if (page == 1) {
                                mWorksRecyclerView.getAdapter().setData(0, mYangShengsListEntity);
                            } else {
                                mWorksRecyclerView.getAdapter().addDataAll(0, mYangShengsListEntity);
                            }
                        } else {
                            // A null or empty page hides the whole list.
                            mWorksRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the indicator whether or not the response parsed.
                mWorksRecyclerView.setPullLoadMoreCompleted();
            }

            // Failure leaves page unchanged and only stops the indicator.
            @Override
            public void onFailed(String errStr) {
                mWorksRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }


    /**
     * Restarting from page 1 makes a successful reply replace the adapter contents.
     */
    @Override
    public void onRefresh() {
        page = 1;
        flamingToFireRecord();
    }

    /**
     * Returns false without sending a request, so no page after the first is fetched.
     */
    @Override
    public boolean onLoadMore() {
        return false;
    }


    /**
     * Empty; loading starts from onViewCreated instead.
     */
    @Override
    protected void lazyLoad() {

    }

    private void initView() {

    }



    @Override
    public void onClick(View v) {

    }

    @Override
    public void setMainData(int index) {

    }
}
