/*
 * Shows a paged list of video resources fetched from the server in an XRecyclerView whose rows use
 * SqureHolder. onCreateView inflates and binds the layout once, then reuses that cached view,
 * resets to page 1 and starts a request. onViewCreated wires the layout manager, the row holder,
 * the pull listener and a detach listener that pauses the active player. newestvideo posts the
 * current page, and its callback either replaces or appends items and records the total page
 * count. onRefresh and onLoadMore move the shared page and totalPage fields that the callback
 * reads when the response arrives.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import app.rentaza.app.ui.holder.SqureHolder;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 享养展示
 */


public class PerformFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {


    /**
     * Cached across onCreateView calls, so the layout is inflated and bound only once per fragment
     * instance and the same mSquaerVideoRecyclerView is reused afterwards.
     */
    private View rootView;


    XRecyclerView mSquaerVideoRecyclerView;

    /**
     * One-based page last requested. It is reset to 1 on view creation and refresh, raised by
     * onLoadMore and lowered again by onFailed. The async callback reads it when the response
     * arrives to decide between replacing and appending.
     */
    private int page = 1;

    /**
     * Taken from getPages() of the last accepted response. It stays 0 until then, so an early
     * onLoadMore finds 1 < 0 false and sends nothing.
     */
    private int totalPage;

    private int ids;
    /**
     * Holds only the items of the most recent response page; the adapter keeps the accumulated
     * rows.
     */
    private List<YangListEntity> mYangShengsListEntity;

    /**
     * Kept in a field so the next onViewCreated on the cached view can unregister the previous
     * listener before adding a new one.
     */
    private RecyclerView.OnChildAttachStateChangeListener mDetachListener;

    public PerformFragment() {
    }

    public PerformFragment(int ids) {

        this.ids = ids;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout._activity_square_video, null);
            ButterKnife.bind(this, rootView);
        }

        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误
        ViewGroup parent = (ViewGroup) rootView.getParent();

        if (parent != null) {
            parent.removeView(rootView);
        }
        // Page 1 is requested every time the view is created, including when the cached view is
        // reused, and replaces the items.
        page = 1;
        newestvideo();


        return rootView;
    }

    @Override
    public void setMainData(int currentIndex) {

    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mSquaerVideoRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
        mSquaerVideoRecyclerView.getAdapter().bindHolder(new SqureHolder());


        //监听上拉加载，下拉刷新回调
        mSquaerVideoRecyclerView.setOnPullLoadMoreListener(this);

        mYangShengsListEntity = new ArrayList<>();


        // Runs before the field is replaced, so re-creating the view on the cached rootView leaves
        // one detach listener attached instead of stacking them. On the first call the field is
        // still null.
        mSquaerVideoRecyclerView.getRecyclerView().removeOnChildAttachStateChangeListener(mDetachListener);
        mDetachListener = new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                //这里做了下判断，当当前全屏时将不会释放
                JZVideoPlayerStandard jcVideoPlayer = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
                // Rows without a R.id.videoplayer child give null and are skipped, as are players
                // other than the one JZVideoPlayerManager reports as current.
                if (jcVideoPlayer != null && jcVideoPlayer == JZVideoPlayerManager.getCurrentJzvd() && jcVideoPlayer.currentScreen != JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                    JZVideoPlayer.goOnPlayOnPause();
                }
            }
        };
        mSquaerVideoRecyclerView.getRecyclerView().addOnChildAttachStateChangeListener(mDetachListener);

    }


    /**
     * Posts a request for the current value of page. userId comes from MySharedCache under
     * "userid" and defaults to an empty string. The response is handled entirely in the callback.
     */
    private void newestvideo() {
        String id = MySharedCache.get("userid", "");
        ParamsMap map = new ParamsMap();

        map.put("page", page);
        map.put("pageSize", 10);
        // The endpoint is shared with the sibling fragments, and sortType is what separates this
        // list: it is 7 here, 6 and 2 there. pageSize is fixed at 10.
        map.put("sortType", 7);
        map.put("type", 0);
        map.put("userId", id);
        HttpUtils.post(getContext(),
                "https://api.example:8085/lnb/resourceController/findResource",
                map,
                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String results) {
                        Gson gson = new Gson();

                        Type objectType = new TypeToken<ResultData<YSEntity>>() {
                        }.getType();
                        try {
                            ResultData list1 = gson.fromJson(results, objectType);
                            // Only result code 200 touches the view. Any other code leaves the
                            // adapter, the visibility and totalPage unchanged.
                            if (list1.getResultCode() == 200) {

                                mSquaerVideoRecyclerView.setVisibility(View.VISIBLE);
                                mYangShengsListEntity = ((YSEntity) (list1.getResult())).getList();
                                totalPage = ((YSEntity) (list1.getResult())).getPages();
                                // A null or empty page hides the whole list and leaves the adapter
                                // untouched. This also happens on a later page, after earlier
                                // items were already shown.
                                if (mYangShengsListEntity == null || mYangShengsListEntity.size() <= 0) {
                                    mSquaerVideoRecyclerView.setVisibility(View.GONE);
                                } else {
                                    // Page 1 replaces the adapter contents and later pages append.
                                    // For example, refresh loads items 1–10, and load more then
                                    // adds items 11–20 below them.
                                    if (page == 1) {
                                        mSquaerVideoRecyclerView.getAdapter().setData(0,
                                                mYangShengsListEntity);
                                    } else {
                                        mSquaerVideoRecyclerView.getAdapter().addDataAll(0,
                                                mYangShengsListEntity);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception is printed and swallowed, including a null parse
                            // result. Unlike onFailed, page is not rolled back here.
                            e.printStackTrace();
                        }
                        // Ends the indicator whether or not the response parsed.
                        mSquaerVideoRecyclerView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onFailed(String error) {
                        // Undoes the increment made by onLoadMore, so the next pull retries the
                        // same page. For example, page 2 fails, page returns to 1, and the next
                        // load more asks for 2 again. Page 1 is never lowered to 0.
                        if (page > 1) {
                            page--;
                        }
                        mSquaerVideoRecyclerView.setPullLoadMoreCompleted();
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every JZ player whenever the fragment leaves the resumed state.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRefresh() {
        // Players are released before page 1 replaces the rows they sit in.
        JZVideoPlayer.releaseAllVideos();
        page = 1;
        newestvideo();
    }

    @Override
    public boolean onLoadMore() {

        // Returns whether a request was started. With totalPage 3, two pulls request pages 2 and
        // 3, and a third pull finds 3 < 3 false and returns false without a request.
        if (page < totalPage) {
            page++;
            newestvideo();
            return true;
        } else {

            return false;
        }

    }


}
