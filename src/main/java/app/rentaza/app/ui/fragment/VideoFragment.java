/*
 * Shows a paged list of video rows bound with SqureHolder, loaded by posting the page, a page size
 * of 10, fixed sort and type values and the stored user id to a resource endpoint. onViewCreated
 * configures the list first, fetches the current page, and registers a child-detach listener that
 * pauses playback when a row with a player leaves the screen outside fullscreen. onDestroyView
 * unregisters that listener. The callback replaces rows on page 1 and appends them otherwise.
 * onRefresh and onLoadMore move page within totalPage, and onPause and onRefresh release all
 * players.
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
import cn.jzvd.JZVideoPlayerStandard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {

    XRecyclerView mXRecyclerView;
    /**
     * Kept across view recreations and reused by onCreateView instead of inflating again.
     */
    protected View rootView;
    private List<YangListEntity> mYangShengsListEntity;
    /**
     * One-based page sent with each request. onViewCreated does not reset it, unlike onRefresh, so
     * a recreated view requests whatever page was last reached.
     */
    private int page = 1;
    /**
     * Page count from the latest successful response, 0 until one arrives, so onLoadMore does
     * nothing before then.
     */
    private int totalPage;
    /**
     * Held so onDestroyView can unregister the same instance that onViewCreated added.
     */
    private RecyclerView.OnChildAttachStateChangeListener mDetachListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fire_fragment_video, null);
            ButterKnife.bind(this, rootView);
        }
        // A cached root view may still be attached to the previous container, and a view can have
        // only one parent, so it is detached before reuse.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.getRecyclerView().setLayoutManager(layoutManager);
        mXRecyclerView.getAdapter().bindHolder(new SqureHolder());
        mXRecyclerView.setOnPullLoadMoreListener(this);
        mYangShengsListEntity = new ArrayList<>();

        // The request is issued after the holder is bound, so rows delivered by the callback
        // always have a holder to render with.
        newestvideo();

        //视频滑出屏幕时暂停播放
        mDetachListener = new RecyclerView.OnChildAttachStateChangeListener() {

            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                JZVideoPlayerStandard jzVideoPlayerStandard = view.findViewById(R.id.videoplayer);
                // The check looks only at the detached row. Any detached row with a player that is
                // not fullscreen triggers the static pause call, which takes no player argument.
                if (jzVideoPlayerStandard != null && jzVideoPlayerStandard.currentScreen != JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                    // 非全屏时暂停视频
                    JZVideoPlayerStandard.goOnPlayOnPause();
                }
            }
        };
        mXRecyclerView.getRecyclerView().addOnChildAttachStateChangeListener(mDetachListener);
    }

    private void newestvideo() {

        String userid = MySharedCache.get("userid", "");
        ParamsMap params = new ParamsMap();
        params.put("page", page);
        params.put("pageSize", 10);
        params.put("sortType", 2);
        params.put("type" , 0);
        params.put("userId", userid);

        HttpUtils.post(getContext(), "https://server.example:8085/lnb/resourceController/findResource", params, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YSEntity>>() { }.getType();

                // Any exception while parsing or reading the response is printed and ignored, and
                // the rows stay unchanged.
                try {
                    ResultData<YSEntity> data = gson.fromJson(result, type);

                    if (data.getResultCode() == 200) {
                        mXRecyclerView.setVisibility(View.VISIBLE);
                        mYangShengsListEntity = data.getResult().getList();
                        totalPage = data.getResult().getPages();
                        if (mYangShengsListEntity != null && mYangShengsListEntity.size() > 0) {
                            if (page == 1) {
                                mXRecyclerView.getAdapter().setData(0, mYangShengsListEntity);
                            } else {
                                mXRecyclerView.getAdapter().addDataAll(0, mYangShengsListEntity);
                            }
                        } else {
                            // A null or empty list hides the recycler, whatever the page.
                            mXRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the indicator whether or not the response parsed.
                mXRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String msg) {
                // Undoes the increment from onLoadMore. If page 3 fails, page returns to 2 and the
                // next pull requests 3 again.
                if (page > 1) {
                    page = page - 1;
                }
                mXRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing every player stops playback once the fragment is paused.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void setMainData(int id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and requests it, then releases every player so no video keeps
        // playing while rows are replaced.
        page = 1;
        newestvideo();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public boolean onLoadMore() {
        // With totalPage 3 and page 2, page becomes 3 and is requested. The next call finds page
        // equal to totalPage and returns false.
        if (page < totalPage) {
            page = page + 1;
            newestvideo();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view torn down without a listener. Nulling the field lets a
        // later onViewCreated on the reused root view register a single fresh listener.
        if (mDetachListener != null) {
            mXRecyclerView.getRecyclerView().removeOnChildAttachStateChangeListener(mDetachListener);
            mDetachListener = null;
        }
        super.onDestroyView();
    }
}
