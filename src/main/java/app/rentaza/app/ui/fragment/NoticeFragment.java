/*
 * Lists messages for the cached user in a vertical list, reloading them every time the fragment
 * resumes. onViewCreated attaches a NoticeAdapter and the pull listener, and onResume, which runs
 * after it, clears the held list, refreshes the adapter and posts the request through xUtils. A
 * 200 response hands the whole result list to the adapter, or hides the list when it is empty. The
 * pull indicator is ended in onFinished and in the error and cancel callbacks. Each request sends
 * only userId and type, with no page number.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.rentaza.app.NewHttp.http.ResultListData;
import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.Adapters.NoticeAdapter;
import app.rentaza.app.ui.entity.NoListEntity;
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

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NoticeFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {
    private View rootView;
    XRecyclerView mNoticeRecyclerView;
    private int page = 1;
    private int totalPage;
    NoticeAdapter mNoticeAdapter;

    private List<NoListEntity> mNolistEntity;
    /**
     * Holds the last loaded list; onViewCreated must create it before onResume first clears it.
     */
    private List<NoListEntity> mNoListEntity;

    public NoticeFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_notice_tab, null);
            StateAppBar.setStatusBarLightMode(NoticeFragment.this.getActivity(), ContextCompat.getColor(NoticeFragment.this.getActivity(), R.color.white));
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
    public void onResume() {
        super.onResume();
        // Empties the held list and redraws the adapter before the new request is sent.
        mNoListEntity.clear();
        mNoticeAdapter.notifyDataSetChanged();
        flamingToFireRecord();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter starts with an empty list; setNewData fills it when a response arrives.
        mNoticeAdapter = new NoticeAdapter(new ArrayList<>());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mNoticeRecyclerView.getRecyclerView().setLayoutManager(mLayoutManager);
        mNoticeRecyclerView.getRecyclerView().setAdapter(mNoticeAdapter);
        mNoticeRecyclerView.setOnPullLoadMoreListener(this);
        mNoListEntity = new ArrayList<>();
    }

    //翻页方法
    private void flamingToFireRecord() {
        RequestParams params = new RequestParams("https://api.example:8085/lnb/messageController/selectMessage");
        // Sent as multipart form fields, with 60-second connect and read timeouts.
        params.setMultipart(true);
        // The stored user id, or "0" when none is cached.
        params.addBodyParameter("userId", MySharedCache.get("userid", "0"));
        params.setConnectTimeout(60 * 1000);
        params.addBodyParameter("type", "0");
        params.setReadTimeout(60 * 1000);

        params.addHeader("Content-Type", "multipart/form-data");

        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<ResultListData<NoListEntity>>() {
                }.getType();
                try {
                    ResultListData<NoListEntity> myPage = gson.fromJson(result, type);
                    // Other result codes leave the current list on screen.
                    if (myPage.getResultCode() == 200) {
                        mNoticeRecyclerView.setVisibility(View.VISIBLE);
                        // A null result becomes an empty list, which then hides the view.
                        mNoListEntity = myPage.getResult() != null ? myPage.getResult() : new ArrayList<NoListEntity>();
                        if (mNoListEntity != null && mNoListEntity.size() > 0) {
                            // Replaces the adapter contents with this response; nothing is
                            // appended, because the request carries no page.
                            mNoticeAdapter.setNewData(mNoListEntity);

                        } else {
                            mNoticeRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Both branches are empty, so every kind of error only ends the pull indicator.
                if (ex instanceof HttpException) { // 网络错误
                } else { // 其他错误
                }
                mNoticeRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                mNoticeRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancellation, so a successful
                // load ends the indicator here, since onSuccess does not.
                mNoticeRecyclerView.setPullLoadMoreCompleted();
            }
        });

    }

    @Override
    public void onRefresh() {
        // Resetting page does not change the request, which has no page parameter; the reload
        // fetches the same full list.
        page = 1;
        flamingToFireRecord();
    }

    @Override
    public boolean onLoadMore() {
        // Advances page and reloads only while page is below totalPage; because the request
        // ignores page, a reload replaces the list instead of appending.
        if (page < totalPage) {
            page++;
            flamingToFireRecord();
            return true;
        } else {
            return false;
        }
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
