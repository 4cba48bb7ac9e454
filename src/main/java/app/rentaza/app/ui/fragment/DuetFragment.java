/*
 * Shows a paged list of video resources fetched from a server, with pull-to-refresh and load-more,
 * and draws each row with a SqureHolder. onCreateView inflates one root view, caches it for later
 * calls and starts loading page 1, and onViewCreated sets up the list and its listeners.
 * newestvideo posts the current page with the stored user id, then replaces the adapter data for
 * page 1 or appends it for later pages. onRefresh and onLoadMore change the shared page counter
 * before calling newestvideo again, and a failed request rolls that counter back. Playback pauses
 * when the active player's row scrolls away, and every player is released on pause or refresh.
 */
package app.rentaza.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class DuetFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {

    /**
     * Filled by the ButterKnife binding from the square_video view, so it is null until
     * ButterKnife.bind has run in onCreateView.
     */
    XRecyclerView mSquaerVideoRecyclerView;
    private View rootView;
    /**
     * Page number, starting at 1, sent with each request; onRefresh resets it, onLoadMore raises
     * it, and a failed request above page 1 lowers it again.
     */
    private int page = 1;
    /**
     * Page count from the last successful reply; it stays 0 until a reply arrives, so onLoadMore
     * requests nothing before then.
     */
    private int totalPage;
    private List<YangListEntity> mYangShengsListEntity;
    private int ids;
    /**
     * Stops a second detach listener being added when onViewCreated runs again on the same cached
     * root view.
     */
    private boolean mDetachListenerAdded;

    public DuetFragment() {
    }

    public DuetFragment(int ids) {
        this.ids = ids;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only once and then reused, so later view creations get the same view and
            // bindings.
            rootView = inflater.inflate(R.layout._activity_square_video, null);
            ButterKnife.bind(this, rootView);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Each view creation restarts at page 1, so the first reply replaces the list rather than
        // appending to it.
        page = 1;
        newestvideo();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mSquaerVideoRecyclerView.getRecyclerView().setLayoutManager(linearLayoutManager);
        mSquaerVideoRecyclerView.getAdapter().bindHolder(new SqureHolder());
        mSquaerVideoRecyclerView.setOnPullLoadMoreListener(this);
        mYangShengsListEntity = new ArrayList<>();
        if (!mDetachListenerAdded) {
        mDetachListenerAdded = true;
        mSquaerVideoRecyclerView.getRecyclerView().addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                JZVideoPlayerStandard jzVideoPlayerStandard = view.findViewById(R.id.videoplayer);
                // Pauses only when the detached row holds the player that is currently active and
                // that player is not full screen, so a full-screen video keeps playing while its
                // row is off the list.
                if (jzVideoPlayerStandard != null && jzVideoPlayerStandard == JZVideoPlayerManager.getCurrentJzvd()
                        && jzVideoPlayerStandard.currentScreen != jzVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                    JZVideoPlayerStandard.goOnPlayOnPause();
                }
            }
        });
        }
    }

    private void newestvideo() {
        // Empty string when no user id has been saved.
        String id = MySharedCache.get( "userid", "");
        ParamsMap map = new ParamsMap();
        map.put("page", page);
        map.put("pageSize", 10);
        map.put("sortType", 4);
        map.put("type", 0);
        map.put("userId", id);
        HttpUtils.post(getContext(), "https://api.shop.example:8085/lnb/resourceController/findResource", map, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String value) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YSEntity>>() {
                }.getType();
                try {
                    // Parsing errors and null results inside the try are printed and swallowed, so
                    // the completion call below still runs.
                    ResultData<YSEntity> data = gson.fromJson(value, type);
                    if (data.getResultCode() == 200) {
                        mSquaerVideoRecyclerView.setVisibility(View.VISIBLE);
                        mYangShengsListEntity = data.getResult().getList();
                        totalPage = data.getResult().getPages();
                        if (null != mYangShengsListEntity && mYangShengsListEntity.size() > 0) {
                            // Page 1 replaces the list and later pages append; e.g. after
                            // onLoadMore moves page from 1 to 2, up to 10 new rows go after the
                            // existing ones.
                            if (page == 1) {
                                mSquaerVideoRecyclerView.getAdapter().setData(0,mYangShengsListEntity);
                            } else {
                                mSquaerVideoRecyclerView.getAdapter().addDataAll(0,mYangShengsListEntity);
                            }
                        } else {
                            // A missing or empty list hides the whole view, whatever the page
                            // number.
                            mSquaerVideoRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Ends the refresh or load-more indicator whether or not the result code was 200.
                mSquaerVideoRecyclerView.setPullLoadMoreCompleted();

            }

            @Override
            public void onFailed(String message) {
                // Undoes the increment from onLoadMore so the next try asks for the same page;
                // page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                mSquaerVideoRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void setMainData(int position) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every player when the fragment leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRefresh() {
        // Stops playback before the list is reloaded from page 1.
        JZVideoPlayer.releaseAllVideos();
        page = 1;
        newestvideo();
    }

    @Override
    public boolean onLoadMore() {
        // The return value tells the refresh layout whether a load started; e.g. with totalPage 3
        // and page 3 it returns false and sends no request.
        if (page < totalPage) {
            page++;
            newestvideo();
        } else {
            return false;
        }
        return true;
    }
}
