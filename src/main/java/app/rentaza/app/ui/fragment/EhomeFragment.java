package app.rentaza.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.NewHttp.http.ResultListData;
import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.GreetingCardActivity;
import app.rentaza.app.ui.HealthAndWuDaoActivity;
import app.rentaza.app.ui.NoticeActivity;
import app.rentaza.app.ui.SquareActivity;
import app.rentaza.app.ui.WebviewActivity;
import app.rentaza.app.ui.entity.HealthListEntity;
import app.rentaza.app.ui.entity.Lunar;
import app.rentaza.app.ui.entity.NoListEntity;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.ui.holder.EhomeSubHolder;
import app.rentaza.app.utils.ImageLoaderUtil;
import app.rentaza.app.utils.ImageUrlUtil;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.XToastUtils;
import app.rentaza.app.view.StickyScrollView;
import app.rentaza.app.view.recycle.XRecyclerView;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.apsara.alivclittlevideo.net.LittleHttpManager;
import com.aliyun.apsara.alivclittlevideo.sts.OnStsResultListener;
import com.aliyun.apsara.alivclittlevideo.sts.StsInfoManager;
import com.aliyun.apsara.alivclittlevideo.sts.StsTokenInfo;
import com.aliyun.apsara.alivclittlevideo.view.mine.AlivcLittleUserManager;
import com.aliyun.svideo.common.utils.ThreadUtils;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.aliyun.svideo.common.widget.AlivcCustomAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EhomeFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {
    /**
     * viewpage 轮播
     */
    private static final int PRODUCT_VIEWPAGER_SCROLL = 1;
    private static final int HOME_NEWSINFO_SCROLL = 999;
    @BindView(R.id.home_ts)
    TextSwitcher textView;
    @BindView(R.id.viewpager_product)
    ViewPager mViewPager;//viewpager
    @BindView(R.id.recycleview)
    XRecyclerView mXRecyclerView;
    @BindView(R.id.scrolview1)
    StickyScrollView scrolview1;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.sys_text)
    TextClock mDay;
    @BindView(R.id.sys_text1)
    TextClock mWeek;
    @BindView(R.id.sys_text2)
    TextClock mMonth;
    @BindView(R.id.nf)
    TextView mNianFen;
    @BindView(R.id.lin_layout)
    LinearLayout lin_layout;
    @BindView(R.id.jump_search)
    ImageView mJumpSearch;
    @BindView(R.id.notice)
    FrameLayout mNotice;
    @BindView(R.id.yangsheng)
    TextView yangsheng;
    @BindView(R.id.wudao)
    TextView wudao;
    @BindView(R.id.farm)
    LinearLayout mFarm;
    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.read)
    TextView read;
    protected View rootView;
    private List<YangListEntity> mNewsListEntity;
    private List<YangListEntity> ImageList;//首页图片
    private List<YangListEntity> FlamingToFireRecordList;//列表数据
    private Handler mHandler;
    private boolean isUserInitSuccess;
    private boolean isStsInitSuccess;
    private int page = 1;//num页
    private int totalPage;
    private YangListEntity item;//实体
    private LayoutInflater mLayoutInflater;//layoutInflater
    private int times = 4000;//时间
    private Animation anim, anim1;
    private TextView tv;
    private int index;
    /**
     * textswxture动画
     */
    private Timer timer;
    WeakReference<EhomeFragment> weakReference = new WeakReference<>(this);
    private Bundle bundle;

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fire_fragment_ehome, null);
            ButterKnife.bind(this, rootView);
            initView();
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
        mDay.setFormat12Hour("dd");
        mWeek.setFormat12Hour("EEEE");
        mMonth.setFormat12Hour("MM月dd日");
        mDay.setFormat24Hour("dd");
        mWeek.setFormat24Hour("EEEE");
        mMonth.setFormat24Hour("MM月dd日");
        Calendar cal = Calendar.getInstance();
        Lunar l = new Lunar(cal);
        mNianFen.setText(l.cyclical() + "【" + l.animalsYear() + "】年" + l.toString());
    }

    private void initView() {
        bundle = new Bundle();
        mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取layoutinflater
        zidingyiView();
        getImageList();
        getNoticelist();
        initRecleView();
        initViewPager();
        getReadNotice();
        flamingToFireRecord();
        setHandler();
        lin_layout.setOnClickListener(this);
        mJumpSearch.setOnClickListener(this);
        yangsheng.setOnClickListener(this);
        wudao.setOnClickListener(this);
        textView.setOnClickListener(this);
        mNotice.setOnClickListener(this);
        mFarm.setOnClickListener(this);
         //设置可视化下拉刷新进度条颜色
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        //设置加载进度的大小
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        //设置下拉从多少dp开始
        swipeRefreshLayout.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, this.getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mHandler.removeMessages(PRODUCT_VIEWPAGER_SCROLL);//刷新viewpage轮播
                sendSelectNextMessage();
                //请求数据
                getImageList();
                getNoticelist();
                flamingToFireRecord();
                getReadNotice();
            }
        });
        scrolview1.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= 550) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
    }

    private void initRecleView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mXRecyclerView.getRecyclerView().setLayoutManager(mLayoutManager);
        mXRecyclerView.getAdapter().bindHolder(new EhomeSubHolder());
        mXRecyclerView.setOnPullLoadMoreListener(this);
    }

    /**
     * 构建首页的三个功能入口
     */
    private void zidingyiView() {
        mContentLayout.removeAllViews();
        ImageLoaderUtil.clearCache();
        for (int i = 0; i < 3; i++) {
            LinearLayout tab = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.child_layout, null);
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView img = tab.findViewById(R.id.image);
            TextView txt = tab.findViewById(R.id.txt);
            if (i == 0) {
                txt.setText("视频制作");
                ImageLoaderUtil.displayImage("drawable://" + R.mipmap.home_video_make, img, 0);
                mContentLayout.addView(tab);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.aliyun.apsara.alivclittlevideo.activity.VideoListActivity");
                        getContext().startActivity(intent);
                    }
                });
            } else if (i == 1) {
                txt.setText("贺卡制作");
                ImageLoaderUtil.displayImage("drawable://" + R.mipmap.home_card_make, img, 0);
                mContentLayout.addView(tab);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.redirectToNextActivity(getActivity(), GreetingCardActivity.class);
                    }
                });
            } else if (i == 2) {
                txt.setText("广场舞");
                ImageLoaderUtil.displayImage("drawable://" + R.mipmap.home_square, img, 0);
                mContentLayout.addView(tab);
                tab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IntentUtil.redirectToNextActivity(getActivity(), SquareActivity.class);
                    }
                });
            }
        }
    }

    public void getNoticelist() {
        String userId = MySharedCache.get("userid", "");
        ParamsMap map = new ParamsMap();
        map.put("page", 0);
        map.put("pageSize", 10);
        map.put("sortType", 0);
        map.put("type", 4);
        map.put("userId", userId);
        HttpUtils.post(getActivity(), "https://api.shop.example:8085/lnb/resourceController/findResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<ResultData<HealthListEntity>>() {
                }.getType();
                ResultData resultData = new Gson().fromJson(s, type);
                if (resultData.getResultCode() == 200) {
                    mNewsListEntity = ((HealthListEntity) resultData.getResult()).getList();
                    if (mNewsListEntity.size() > 0) {
                        setView();
                    }
                } else {
                    XToastUtils.show(getActivity(), resultData.getResultName());
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String msg) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void getImageList() {
        String userId = MySharedCache.get("userid", "");
        ParamsMap map = new ParamsMap();
        map.put("page", 0);
        map.put("pageSize", 10);
        map.put("sortType", 0);
        map.put("type", 4);
        map.put("userId", userId);
        HttpUtils.post(getActivity(), "https://api.shop.example:8085/lnb/resourceController/findResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<ResultData<HealthListEntity>>() {
                }.getType();
                ResultData resultData = new Gson().fromJson(s, type);
                if (resultData.getResultCode() == 200) {
                    ImageList = ((HealthListEntity) resultData.getResult()).getList();
                    if (ImageList.size() > 0) {
                        mHandler.removeMessages(PRODUCT_VIEWPAGER_SCROLL);
                        setViewPagerView();
                    }
                } else {
                    mViewPager.setVisibility(View.GONE);
                    XToastUtils.show(getActivity(), resultData.getResultName());
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String msg) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void flamingToFireRecord() {
        String userId = MySharedCache.get("userid", "");
        ParamsMap map = new ParamsMap();
        map.put("page", 0);
        map.put("pageSize", 8);
        map.put("sortType", 0);
        map.put("type", 4);
        map.put("userId", userId);
        HttpUtils.post(getActivity(), "https://api.shop.example:8085/lnb/resourceController/findResource", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<ResultData<HealthListEntity>>() {
                }.getType();
                ResultData resultData = new Gson().fromJson(s, type);
                if (resultData.getResultCode() == 200) {
                    mXRecyclerView.setVisibility(View.VISIBLE);
                    FlamingToFireRecordList = ((HealthListEntity) resultData.getResult()).getList();
                    if (FlamingToFireRecordList != null && FlamingToFireRecordList.size() > 0) {
                        if (page == 1) {
                            mXRecyclerView.getAdapter().setData(0, FlamingToFireRecordList);
                        } else {
                            mXRecyclerView.getAdapter().addDataAll(0, FlamingToFireRecordList);
                        }
                    } else {
                        mXRecyclerView.setVisibility(View.GONE);
                    }
                    mXRecyclerView.setPullLoadMoreCompleted();
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String msg) {
                swipeRefreshLayout.setRefreshing(false);
                mXRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onResume() {
        getReadNotice();
        super.onResume();
    }

    private void showNextNotice() {
        if (index >= mNewsListEntity.size()) {
            index = 0;
        }
        textView.setText(mNewsListEntity.get(index).getTitle());
        index++;
    }

    @Override
    public void setMainData(int currentPosition) {

    }

    private void setView() {
        if (mNewsListEntity != null && mNewsListEntity.size() > 0) {
            setNewsView();
        }
    }

    private void setNewsView() {
        if (textView.getChildCount() == 0)
        textView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                tv = new TextView(getContext());
                tv.setTextSize(17);
                tv.setPadding(8, 0, 0, 0);
                tv.setGravity(Gravity.LEFT);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setSingleLine(true);
                // 设置文本的颜色
                tv.setTextColor(getResources().getColor(R.color.color_33333));
                // 返回TextView，即TextSwitcher显示的对象
                return tv;
            }
        });
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.down);
        anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.top);
        textView.setInAnimation(anim1);
        textView.setOutAnimation(anim);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

                                      @Override
                                      public void run() {
                                          mHandler.obtainMessage(HOME_NEWSINFO_SCROLL).sendToTarget();
                                      }
                                  }, 1, times
        );
    }

    /**
     * 设置ViewPager的布局参数
     */
    private void initViewPager() {
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * 跳到下一个item
     */
    private void selectNextItem() {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        sendSelectNextMessage();
    }

    private void setHandler() {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case PRODUCT_VIEWPAGER_SCROLL: {
                            //viewpager轮播处理
                            selectNextItem();
                            break;
                        }
                        default:
                            if (mNewsListEntity != null && mNewsListEntity.size() > 0) {
                                showNextNotice();
                            }
                    }
                }
            };
        }
    }

    private void sendSelectNextMessage() {
        mHandler.sendEmptyMessageDelayed(PRODUCT_VIEWPAGER_SCROLL, 5000L);
    }

    private void setViewPagerView() {
        ProductViewPager productViewPager = new ProductViewPager();
        mViewPager.setAdapter(productViewPager);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //处理viewpage的左右滑动事件
                if (mHandler != null) {
                    mHandler.removeMessages(PRODUCT_VIEWPAGER_SCROLL);//先移除handler
                }
                return false;
            }
        });
        if (ImageList != null && ImageList.size() > 1) {
            sendSelectNextMessage();//大于1个轮播图
        }
    }

    private class ProductViewPager extends PagerAdapter {
        List<YangListEntity> imageListInner = null;

        ProductViewPager() {
            imageListInner = ImageList;
            if (imageListInner == null) imageListInner = new ArrayList<>();
        }

        /**
         * 获取真实的轮播图数量
         *
         * @return 真实照片数量
         */
        public int getRealCount() {
            return imageListInner.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            View view = mLayoutInflater.inflate(R.layout.product_viewpager_cell, null);
            ImageView imageview_product = (ImageView) view.findViewById(R.id.product_viewpager_img);
            String imageUrl = getRealCount() != 0 ? imageListInner.get(position % getRealCount()).getImageUrl() : "";
            setImageSrc(imageview_product, ImageUrlUtil.getImageUrl(imageUrl, 200));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("detail_name", imageListInner.get(position % getRealCount()).getName());
                    bundle.putInt("detail_id", imageListInner.get(position % getRealCount()).getId());
                    IntentUtil.redirectToNextActivity(getContext(), WebviewActivity.class, bundle);
                }
            });
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            //设置成最大，使用户看不到边界
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        private void setImageSrc(ImageView imageView, String url) {
            if (url == null || "".equals(url)) {
                imageView.setImageResource(0);
            } else {
                ImageLoaderUtil.displayImageYuan(url, imageView, 0, null);

            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_layout:
            case R.id.yangsheng:
                bundle.putString("detail_name", "养生･健康");
                bundle.putInt("detail_id", 0);
                IntentUtil.redirectToNextActivity(getActivity(), HealthAndWuDaoActivity.class, bundle);
                break;
            case R.id.jump_search:
                ToastUtils.show(getActivity(), "暂未开放,敬请期待", Gravity.CENTER);
                break;
            case R.id.wudao:
                bundle.putString("detail_name", "论道･武学");
                bundle.putInt("detail_id", 1);
                IntentUtil.redirectToNextActivity(getActivity(), HealthAndWuDaoActivity.class, bundle);
                break;
            case R.id.home_ts:
                if (mNewsListEntity == null || mNewsListEntity.isEmpty()) {
                    break;
                }
                int i = index % mNewsListEntity.size();
                Bundle bundle = new Bundle();
                int id;
                if (i == 0) {
                    id = mNewsListEntity.get(mNewsListEntity.size() - 1).getId();
                    bundle.putString("detail_name", mNewsListEntity.get(mNewsListEntity.size() - 1).getName());
                } else {
                    id = mNewsListEntity.get(i - 1).getId();
                    bundle.putString("detail_name", mNewsListEntity.get(i - 1).getName());
                }
                bundle.putInt("detail_id", id);
                IntentUtil.redirectToNextActivity(getContext(), WebviewActivity.class, bundle);
                break;
            case R.id.farm:
                ToastUtils.show(getActivity(), "暂未开放,敬请期待", Gravity.CENTER);
                break;
            case R.id.notice:
                IntentUtil.redirectToNextActivity(getActivity(), NoticeActivity.class);
                break;
        }
    }

    private void initStsInfo() {
        StsInfoManager.getInstance().refreshStsToken(new OnStsResultListener() {
            @Override
            public void onSuccess(StsTokenInfo info) {
                isStsInitSuccess = true;
                tryJumpToMain();
            }

            @Override
            public void onFail() {
                isStsInitSuccess = true;
                tryJumpToMain();
                ToastUtils.show(getActivity(), "获取sts信息失败");
            }
        });
    }

    private void initUserInfo() {
        AlivcLittleUserManager.getInstance().setmRequestInitUserCallback(new AlivcLittleUserManager.OnRequestInitUserCallback() {

            @Override
            public void onSuccess() {
                isUserInitSuccess = true;
                initStsInfo();//取用户信息成功后去取sts

            }

            @Override
            public void onFailure(final String errorMsg) {
                isUserInitSuccess = false;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUserInfoErrorTip(errorMsg);
                    }
                });
            }
        });

        AlivcLittleUserManager.getInstance().init(getActivity());

    }

    private void showUserInfoErrorTip(String errorMsg) {
        EhomeFragment fragment = weakReference.get();
        if (fragment == null) {
            return;
        }
        AlivcCustomAlertDialog alertDialog = new AlivcCustomAlertDialog.Builder(getActivity())
                .setMessage("获取用户信息失败 \n 错误信息: " + errorMsg)
                .setDialogClickListener("重试", "关闭",
                        new AlivcCustomAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                initUserInfo();//重新发起请求消息
                            }

                            @Override
                            public void onCancel() {
                                getActivity().finish();
                            }
                        }).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    private void tryJumpToMain() {
        Log.e("SplashActivity", "isStsInitSuccess" + isStsInitSuccess + "isUserInitSuccess" + isUserInitSuccess + "isAniminEnd");
        if (isStsInitSuccess && isUserInitSuccess) {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.aliyun.apsara.alivclittlevideo.activity.VideoListActivity");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        flamingToFireRecord();
    }

    @Override
    public boolean onLoadMore() {
        if (page < totalPage) {
            page += 1;
            flamingToFireRecord();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LittleHttpManager.getInstance().cancelRequest("https://alivc-demo.aliyuncs.com/user/randomUser");
        AlivcLittleUserManager.getInstance().setmRequestInitUserCallback(null);
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * @Method getReadNotice
     * @desc 查询消息
     */
    private void getReadNotice() {
        String url = "https://api.shop.example:8085/lnb/messageController/selectMessage";
        RequestParams requestParams = new RequestParams(url);
        requestParams.setMultipart(true);
        requestParams.addBodyParameter("userId", MySharedCache.get("userid", "0"));
        requestParams.addBodyParameter("type", "0");
        requestParams.setConnectTimeout(60000);
        requestParams.setReadTimeout(60000);
        requestParams.addHeader("Content-Type", "multipart/form-data");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Type type = new TypeToken<ResultListData<NoListEntity>>() {
                }.getType();
                try {
                    ResultListData listData = new Gson().fromJson(s, type);
                    if (listData.getResultCode() == 200) {
                        List<NoListEntity> data = (List<NoListEntity>) listData.getResult();
                        if (data != null && data.size() > 0) {
                            read.setText(data.size() + "");
                            read.setVisibility(View.VISIBLE);
                        } else {
                            read.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                boolean isHttpError = throwable instanceof HttpException;
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
