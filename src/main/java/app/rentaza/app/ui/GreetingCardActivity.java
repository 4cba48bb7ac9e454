/*
 * Shows greeting-card templates fetched from the server in a two-column staggered grid. onCreate
 * sets the layout, binds the views and sets a white light status bar. initView then wires the
 * close button and title, and initRecleView builds the grid and starts the first fetch.
 * getMoBanList posts with no parameters and hands the parsed list to the recycler's adapter. A
 * pull to refresh repeats the same fetch, while loading more starts nothing.
 */
package app.rentaza.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultListData;
import app.rentaza.app.ui.entity.MoBanListEntity;
import app.rentaza.app.ui.holder.CardListHolder;
import app.rentaza.app.utils.DisplayUtil;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.util.List;

/**
 * Acts as its own pull listener and click listener; onClick handles only the close button.
 */
public class GreetingCardActivity extends AppCompatActivity implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {
    ImageView mGuanbi;

    TextView mName;

    XRecyclerView mXRecyclerView;

    private LayoutInflater mLayoutInflater;
    private List<String> list = null;
    private List<MoBanListEntity> FlamingToFireRecordList;
    private DisplayMetrics displayMetrics;

    private int totalPage;
    private int page = 1;
    private int screenWidth;
    private int columnWidth;
    private Bundle bundle;
    private Handler mHandler;
    private final static int PRODUCT_VIEWPAGER_SCROLL = 2;
    private int catId;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greeting_card);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        initView();
    }


    private void initView() {
        mGuanbi.setOnClickListener(this);
        mName.setText("贺卡制作");
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        initRecleView();
    }

    private void initRecleView() {
        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        // Each card's width, passed to CardListHolder, is the full screen width in pixels minus
        // the value DisplayUtil.getPxByDp gives for 25.
        columnWidth = screenWidth - DisplayUtil.getPxByDp(this, 25);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mXRecyclerView.getRecyclerView().setLayoutManager(staggeredGridLayoutManager);
        mXRecyclerView.getAdapter().bindHolder(new CardListHolder(columnWidth));
        mXRecyclerView.setOnPullLoadMoreListener(this);
        getMoBanList();
    }

    @Override
    public void onRefresh() {
        getMoBanList();
    }

    @Override
    public boolean onLoadMore() {
        // Returns false and starts no request, so new data comes only through refresh.
        return false;
    }

    private void getMoBanList() {
        HttpUtils.post(this, "https://shop.example:8085/lnb/resourceController/findTemplate", new ParamsMap(), new HttpResponseCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                ResultListData<MoBanListEntity> resultListData = gson.fromJson(data, new TypeToken<ResultListData<MoBanListEntity>>() {
                }.getType());
                // Only code 200 changes the list; other codes leave the current contents in place
                // and show no message.
                if (resultListData.getResultCode() == 200) {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    FlamingToFireRecordList = resultListData.getResult();
                    // A null or empty result hides the list rather than showing an empty grid.
                    if (FlamingToFireRecordList != null && FlamingToFireRecordList.size() > 0) {
                        mXRecyclerView.getAdapter().setData(0, FlamingToFireRecordList);
                    } else {
                        mXRecyclerView.setVisibility(View.GONE);
                    }
                }
                // Reached on every success path, as is the call in onFailed, so the refresh
                // indicator always stops.
                mXRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailed(String e) {
                mXRecyclerView.setPullLoadMoreCompleted();
                // The failure text passed in by HttpUtils is shown as it is.
                Toast.makeText(GreetingCardActivity.this, e, Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanbi1:
                finish();
                break;
            default:
                break;
        }
    }
}
