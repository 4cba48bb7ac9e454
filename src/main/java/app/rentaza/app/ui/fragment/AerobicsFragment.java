/*
 * Shows a paged, pull-to-refresh list of video rows loaded from the findResource endpoint with
 * sortType 3. onCreateView builds the view once and requests page 1. onViewCreated sets up the
 * list once. newestvideo fills the adapter from its callback. page and totalPage are shared by
 * these paths: onRefresh resets page, onLoadMore advances it only while below totalPage, and a
 * failed request steps it back.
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

public class AerobicsFragment extends BaseFragment implements  XRefreshLayout.PullLoadMoreListener ,View.OnClickListener {

    private View rootView;
    /**
     * Page number sent with the next request. It never drops below 1, because onFailed only
     * decrements values above 1.
     */
    private int page = 1;
    /**
     * Page count from the last successful response. It stays 0 until then, so onLoadMore sends
     * nothing before the first page arrives (1 < 0 is false).
     */
    private int totalPage;
    private int ids;
    /**
     * Package-private because AerobicsFragment_ViewBinding assigns it directly.
     */
    XRecyclerView mSquaerVideoRecyclerView;
    /**
     * Reassigned to each response's list, so it holds only the latest page rather than every row
     * shown.
     */
    private List<YangListEntity> mYangShengsListEntity;
    /**
     * Set on the first onViewCreated so the holder and listeners are added only once to the reused
     * rootView.
     */
    private boolean listSetUp;

    public AerobicsFragment() {
    }

    public AerobicsFragment(int ids) {
        this.ids=ids;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so inflating and binding happen only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout._activity_square_video, null);
            ButterKnife.bind(this, rootView);
        }

        // A view that still has a parent cannot be added to another one, so the reused view is
        // detached from its old container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // Runs on every view creation and reloads from page 1, so a recreated view replaces
        // the list instead of appending to it.
        page = 1;
        newestvideo();
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeating the setup on a reused rootView would bind another holder and stack a second
        // attach-state listener.
        if (listSetUp) return;
        listSetUp = true;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSquaerVideoRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        mSquaerVideoRecyclerView.getAdapter().bindHolder(new SqureHolder());
        mSquaerVideoRecyclerView.setOnPullLoadMoreListener(this);

        mYangShengsListEntity =new ArrayList<>();
        mSquaerVideoRecyclerView.getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            //滚动出一屏才会被调
            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows without a videoplayer view, or whose player is not the current one, are
                // ignored. For the current one, playback is paused unless its currentScreen is 2.
                JZVideoPlayerStandard videoPlayerStandard = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
                if (videoPlayerStandard == null || videoPlayerStandard != JZVideoPlayerManager.getCurrentJzvd()) return;
                if (videoPlayerStandard.currentScreen != 2) {
                    JZVideoPlayerStandard.goOnPlayOnPause();
                }
            }
        });
    }

    /**
     * Posts the current page with 10 rows per page. On a 200 result it sets totalPage, then
     * replaces the adapter data on page 1 or appends on later pages. For example, after onLoadMore
     * moves page to 2, the next ten rows are added below the first ten.
     */
    private void newestvideo() {
        String mUserid = MySharedCache.get("userid", "");
        ParamsMap mParamsMap = new ParamsMap();

        mParamsMap.put("page", page);
        mParamsMap.put("pageSize", 10);
        mParamsMap.put("sortType", 3);
        mParamsMap.put("type", 0);
        mParamsMap.put("userId", mUserid);

        HttpUtils.post(getContext(), "https://shop.example:8085/lnb/resourceController/findResource", mParamsMap, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ResultData<YSEntity>>() {
                }.getType();
                try {
                    ResultData<YSEntity> mResultData = gson.fromJson(result, listType);
                    // Any other result code leaves the rows, visibility and totalPage unchanged.
                    if (mResultData.getResultCode() == 200) {
                        mSquaerVideoRecyclerView.setVisibility(View.VISIBLE);
                        mYangShengsListEntity = mResultData.getResult().getList();
                        totalPage=mResultData.getResult().getPages();
                        // A null or empty list hides the whole view on any page, including rows
                        // loaded earlier.
                        if (null!=mYangShengsListEntity && mYangShengsListEntity.size()>0){
                            if (page == 1) {
                                mSquaerVideoRecyclerView.getAdapter().setData(0,mYangShengsListEntity);
                            } else {
                                mSquaerVideoRecyclerView.getAdapter().addDataAll(0,mYangShengsListEntity);
                            }
                        }else {
                            mSquaerVideoRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the indicator whether or not the response parsed.
                mSquaerVideoRecyclerView.setPullLoadMoreCompleted();

            }
            @Override
            public void onFailed(String result) {
                // Undoes the increment made by onLoadMore, so the same page is requested next
                // time.
                if (page > 1) {
                    page--;
                }
                mSquaerVideoRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setMainData(int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video so it does not continue while the fragment is paused.
        JZVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onRefresh() {
        JZVideoPlayer.releaseAllVideos();
        page=1;
        newestvideo();
    }

    @Override
    public boolean onLoadMore() {
        // Sends a request only while pages remain and returns whether one was sent. With totalPage
        // 3, page 2 becomes 3 and true is returned. At page 3 nothing is sent and false is
        // returned.
        if (page<totalPage){
            page++;
            newestvideo();
            return true;
        }else {
            return false;
        }
    }
}
