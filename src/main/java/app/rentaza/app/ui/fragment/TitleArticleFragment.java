/*
 * Shows a paged list of rows bound with NewsHolder, fetched by posting the page, a page size of
 * 10, a sort value taken from the constructor argument, a type value and the stored user id to a
 * resource endpoint. onCreateView inflates the layout once and reuses it. onViewCreated resets to
 * page 1, starts a fetch and configures the list only the first time it runs. The response
 * callback replaces the rows on page 1 and appends them on later pages. onRefresh and onLoadMore
 * move page within totalPage, and a failed request rolls page back.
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
import app.rentaza.app.ui.holder.NewsHolder;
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

public class TitleArticleFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {

    XRecyclerView mHtransferRecyclerView;
    private View rootView;
    private List<YangListEntity> mYangShengsListEntity;
    /**
     * One-based page number sent with each request. onLoadMore raises it, onRefresh and
     * onViewCreated reset it, and a failed request lowers it again.
     */
    private int page = 1;
    /**
     * Page count from the last successful response. It stays 0 until one arrives, so onLoadMore
     * requests nothing before that.
     */
    private int totalPage;
    private int article_id;
    private int ids;
    /**
     * Set after the first list configuration, so a later onViewCreated on the reused root view
     * does not bind a second holder or listener.
     */
    private boolean listSetUp;

    public TitleArticleFragment() {
    }

    /**
     * The stored value is sent as sortType on every request.
     */
    public TitleArticleFragment(int ids) {
        this.ids = ids;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.health_yang_transfer, null);
            ButterKnife.bind(this, rootView);
        }
        // A reused root view may still be attached to the previous container, and a view can have
        // only one parent, so it is detached before being returned to be added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restarting at page 1 makes the next response replace, rather than append to, whatever
        // the adapter already holds.
        page = 1;
        flamingToFireRecord();
        if (listSetUp) return;
        listSetUp = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mHtransferRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
        mHtransferRecyclerView.getAdapter().bindHolder(new NewsHolder());
        mHtransferRecyclerView.setOnPullLoadMoreListener(this);
        mYangShengsListEntity = new ArrayList<>();
    }

    private void flamingToFireRecord() {
        String userid = MySharedCache.get("userid", "");
        ParamsMap params = new ParamsMap();
        params.put("page", page);
        params.put("pageSize", 10);
        params.put("sortType", ids);
        params.put("type", 4);
        params.put("userId", userid);
        HttpUtils.post(getContext(), "https://server.example:8085/lnb/resourceController/findResource", params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YSEntity>>() { }.getType();

                // Any exception while parsing or reading the response, such as a null result, is
                // printed and ignored, and the rows stay unchanged.
                try {
                    ResultData<YSEntity> data = gson.fromJson(result, type);

                    if (data.getResultCode() == 200) {
                        mHtransferRecyclerView.setVisibility(View.VISIBLE);
                        mYangShengsListEntity = data.getResult().getList();
                        totalPage = data.getResult().getPages();
                        // A null or empty list hides the whole view, on the first page and on
                        // later ones alike.
                        if (mYangShengsListEntity != null && mYangShengsListEntity.size() > 0) {
                            if (page == 1) {
                                mHtransferRecyclerView.getAdapter().setData(0, mYangShengsListEntity);
                            } else {
                                mHtransferRecyclerView.getAdapter().addDataAll(0, mYangShengsListEntity);
                            }
                        } else {
                            mHtransferRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the indicator whether or not the response parsed.
                mHtransferRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String msg) {
                // Undoing the increment from onLoadMore lets the next pull retry the same page. If
                // page 3 fails, page drops to 2 and the next onLoadMore requests 3 again.
                if (page > 1) {
                    page--;
                }
                mHtransferRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setMainData(int id) {

    }

    @Override
    public void onRefresh() {
        page = 1;
        flamingToFireRecord();
    }

    @Override
    public boolean onLoadMore() {
        // With totalPage 3, pages 2 and 3 are requested, and the call at page 3 returns false
        // without a request.
        if (page < totalPage) {
            page++;
            flamingToFireRecord();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
