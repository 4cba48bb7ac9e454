/*
 * Shows one video, picked by the id in the launching intent. onCreate binds the views. initView
 * then wires the clicks, requests the video record and mounts a details fragment; initPlatforms
 * fills the share-dialog labels; initData registers the download receiver that onDestroy
 * unregisters. When the record arrives, setView copies url, name and the like and collection flags
 * into fields that the like, collection and download handlers later read. Like and collection taps
 * flip the local flag, pick the add or remove endpoint and post the change. The download button
 * queues the video with the system DownloadManager and keeps its id for the receiver.
 */
package app.rentaza.app.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.ui.fragment.VideoDetailsFragment;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.view.StickyScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.aliyun.apsara.alivclittlevideo.constants.LittleVideoParamConfig;
import com.aliyun.svideo.base.Constants;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class VideoDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.video_detail_guanbi)
    ImageView mGuanbi;
    @BindView(R.id.video_detail_player)
    JZVideoPlayerStandard mJzdv;
    @BindView(R.id.video_detail_name)
    TextView mName;
    @BindView(R.id.video_detail_share)
    ImageView mShare;
    @BindView(R.id.video_detail_play_number)
    TextView mPaly;
    @BindView(R.id.video_detail_likes)
    CheckBox mLikes;
    @BindView(R.id.video_detail_colle)
    CheckBox colle;
    @BindView(R.id.video_detail_download)
    LinearLayout mDownload;
    @BindView(R.id.scroldd)
    StickyScrollView scroldd;
    private List<BaseFragment> mFragment;
    private FragmentManager mFragmentMangger;
    /**
     * Filled only by a successful record request; setView reads it, so it is null until that reply
     * arrives.
     */
    YangListEntity mNewVideoEntity;
    /**
     * Video id from the "id" intent extra, 0 when the extra is absent; sent as resourceId by the
     * record request and by every like or collection post.
     */
    private int id;
    /**
     * Read by the download button, so a tap before setView has run reaches downVideo with no
     * address.
     */
    private String url;
    private String name;
    private int paly;
    /**
     * 1 means collected. onClick flips it between 0 and 1 before posting, so after a tap it
     * follows the box, not the server reply.
     */
    private int isCollection;//收藏
    private int isLike;//喜欢
    /**
     * Counter for initPlatforms: while it is 0 the current platform fills the wx fields, and once
     * it is 1 every later platform fills the circle fields.
     */
    private int flag = 0;
    private String likeUrl;
    /**
     * Display names and drawable names for the two share rows; openSuruDilog reads them, so
     * initPlatforms must have run first.
     */
    private String wxName, cirName, wxIcon, cirIcon;
    private SHARE_MEDIA share_media_wx, share_media_circle;//分享平台
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();
    /**
     * Platform last picked in the share dialog; share() hands it to ShareAction.
     */
    private SHARE_MEDIA share_media;//分享
    private CompleteReceiver completeReceiver;
    private DownloadManager downloadManager;
    /**
     * Id returned by the latest enqueue. Only the most recent download is kept here, and it is the
     * one CompleteReceiver removes when a notification is clicked.
     */
    private long reference;
    /**
     * Progress dialog that shareListener shows when a share starts and closes on result, error or
     * cancel.
     */
    private ProgressDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        // Must run before initView, which sets listeners on the bound fields; they are null until
        // bind fills them.
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        //顶部不获取焦点
        scroldd.scrollTo(0, 0);
        initView();
        initPlatforms();
        // Registers the receiver that onDestroy unregisters, so it has to run on every create.
        initData();

    }

    private void initView() {
        mGuanbi.setOnClickListener(this);
        mShare.setOnClickListener(this);
        // A missing extra gives 0, and the record request below still goes out with resourceId 0.
        id = getIntent().getIntExtra("id", 0);
        // The request is asynchronous and setView fills the views later, so nothing after this
        // line can rely on url, name or the flags.
        getDatas(id);
        mFragment = new ArrayList<>();
        //创建事物管理器
        mFragmentMangger = getSupportFragmentManager();
        VideoDetailsFragment videoDetailsFragment = new VideoDetailsFragment();//创建fragemtn
        // replace swaps out whatever the video_detail_item container held, so the empty tag is
        // enough here.
        openFragment(videoDetailsFragment, "");
        // A CheckBox toggles itself before its click listener runs, so onClick and the later
        // onSuccess both see the new checked state.
        mLikes.setOnClickListener(this);
        colle.setOnClickListener(this);
        mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only API 22 and above take the storage-permission path. API 21 and below hold
                // the permission from the install and download at once.
                if (Build.VERSION.SDK_INT > 21) {
                    // If the permission is missing, both storage permissions are requested under
                    // REQUEST_CODE. A grant does not start the download; it starts on a later tap
                    // once this check passes.
                    if (ActivityCompat.checkSelfPermission(VideoDetailsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(VideoDetailsActivity.this, PERMISSIONS_STORAGE, REQUEST_CODE);
                    } else {
                        //拥有权限，执行操作
                        downVideo(url, name);
                    }
                } else {
                    Log.d("TAG", "小于 6.0");
                    downVideo(url, name);
                }
            }
        });
    }

    /**
     * Copies the loaded record into fields and views; it runs only from the success path of
     * getDatas.
     */
    private void setView() {
        url = mNewVideoEntity.getUrl();
        name = mNewVideoEntity.getName();
        paly = mNewVideoEntity.getWatchCount();
        isCollection = mNewVideoEntity.getIsCollection();
        isLike = mNewVideoEntity.getIsLike();
        // Only the value 1 checks the box; 0 or any other value leaves it unchecked.
        if (isCollection == 1) {
            colle.setChecked(true);
        } else colle.setChecked(false);
        if (isLike == 1) {
            mLikes.setChecked(true);
        } else mLikes.setChecked(false);
        mJzdv.setUp(url, 0);
        mName.setText(name);
        // The concatenation makes the count a String. setText(int) would treat the number as a
        // string resource id, for example 57 would be looked up as resource 57.
        mPaly.setText("" + paly);
        Glide.with(this).load(url).into(mJzdv.thumbImageView);

    }

    private void openFragment(BaseFragment fragment, String tag) {
        fragment.setMainData(0);
        FragmentTransaction transaction = mFragmentMangger.beginTransaction();
        transaction.replace(R.id.video_detail_item, fragment, tag);
        // commit is asynchronous, so the fragment's views are created on a later main-thread pass,
        // not during initView.
        transaction.commit();//提交
    }

    private void initPlatforms() {
        // Clearing first keeps a repeat call from appending a second pair of platforms.
        platforms.clear();
        SnsPlatform wx = SHARE_MEDIA.WEIXIN.toSnsPlatform();
        platforms.add(wx);
        SnsPlatform wx1 = SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform();
        platforms.add(wx1);

        // Reset so that a repeat call again routes the first entry to the wx fields.
        flag = 0;
        // With the two entries added above, WEIXIN fills the wx fields and raises flag to 1, then
        // WEIXIN_CIRCLE fills the circle fields; a third entry would overwrite the circle fields.
        for (SnsPlatform platform : platforms) {
            if (flag == 0) {
                share_media_wx = platform.mPlatform;
                wxName = platform.mShowWord;
                wxIcon = platform.mIcon;
                flag++;
            } else {
                cirIcon = platform.mIcon;
                cirName = platform.mShowWord;
                share_media_circle = platform.mPlatform;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_detail_guanbi:
                finish();
                break;
            case R.id.video_detail_likes:
                // The flag picks the direction: isLike 1 chooses the remove endpoint and sets 0,
                // any other value chooses the add endpoint and sets 1. The flag changes before the
                // request, without waiting for the server.
                if (isLike == 1) {
                    likeUrl = "https://api.example:8085/lnb/resourceController/unCollectionOrLikeResource";
                    isLike = 0;
                } else {
                    likeUrl = "https://api.example:8085/lnb/resourceController/collectionOrLikeResource";
                    isLike = 1;
                }
                // optionType 2 marks a like; the collection branch below posts to the same
                // endpoints with 1.
                likeFuction(likeUrl, 2);
                break;
            case R.id.video_detail_colle:
                if (isCollection == 1) {
                    likeUrl = "https://api.example:8085/lnb/resourceController/unCollectionOrLikeResource";
                    isCollection = 0;
                } else {
                    likeUrl = "https://api.example:8085/lnb/resourceController/collectionOrLikeResource";
                    isCollection = 1;
                }
                likeFuction(likeUrl, 1);
                break;
            case R.id.video_detail_share:
                openSuruDilog();
                break;
        }
    }

    private void likeFuction(String likeUrl, final int optionType) {
        // The user id comes from the cached "userid" entry, "" when none is stored.
        String userInfoItem = MySharedCache.get("userid", "");
        ParamsMap paramsMap = new ParamsMap();
        // resourceId goes out as the int id here, while getDatas sends it as a string.
        paramsMap.put("resourceId", id);
        paramsMap.put("userId", userInfoItem);
        paramsMap.put("optionType", optionType);

        HttpUtils.post(VideoDetailsActivity.this, likeUrl, paramsMap,

                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // The reply body is ignored. The toast follows the box state that the tap
                        // already toggled, and setChecked with that same value leaves it
                        // unchanged. For example, tapping an unchecked like box makes it checked,
                        // so the success toast for liking is shown.
                        if (optionType == 2) {
                            if (mLikes.isChecked()) {
                                mLikes.setChecked(true);
                                ToastUtils.show(VideoDetailsActivity.this, "喜欢成功", Gravity.CENTER, 0);
                            } else {
                                mLikes.setChecked(false);
                                ToastUtils.show(VideoDetailsActivity.this, "取消喜欢", Gravity.CENTER, 0);
                            }
                        } else {
                            if (colle.isChecked()) {
                                colle.setChecked(true);
                                ToastUtils.show(VideoDetailsActivity.this, "收藏成功", Gravity.CENTER, 0);
                            } else {
                                colle.setChecked(false);
                                ToastUtils.show(VideoDetailsActivity.this, "取消收藏", Gravity.CENTER, 0);
                            }
                        }
                    }

                    //请求失败时调用
                    @Override
                    public void onFailed(final String message) {

                    }

                });
    }

    private void getDatas(int videoId) {
        String userInfoItem = MySharedCache.get("userid", "");
        ParamsMap paramsMap = new ParamsMap();
        // Both values are sent as strings; appending "" to the cached user id leaves it unchanged.
        paramsMap.put("resourceId", videoId + "");
        paramsMap.put("userId", userInfoItem + "");
        HttpUtils.post(VideoDetailsActivity.this, "https://api.example:8085/lnb/resourceController/findResourceById", paramsMap,

                new HttpResponseCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds ResultData<YangListEntity> instead of a raw map.
                        Type type = new TypeToken<ResultData<YangListEntity>>() {
                        }.getType();
                        ResultData<YangListEntity> resultData = gson.fromJson(result, type);
                        // Only result code 200 fills the screen. Other codes and failures leave
                        // the views empty and url null; a failure shows its message.
                        if (resultData.getResultCode() == 200) {
                            mNewVideoEntity = resultData.getResult();
                            setView();
                        }
                    }

                    //请求失败时调用
                    @Override
                    public void onFailed(final String message) {
                        ToastUtils.show(VideoDetailsActivity.this, message, Gravity.CENTER, 0);
                    }

                });
    }


    private void openSuruDilog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog_soft_input);
        //调用自己定义 的布局文件
        View dialogView = View.inflate(this, R.layout.item_share_dialog, null);
        LinearLayout mLlweixin = dialogView.findViewById(R.id.weixin_share);
        ImageView mImaweixin = dialogView.findViewById(R.id.weixin_image);
        TextView mWeixinname = dialogView.findViewById(R.id.weixin_name);
        LinearLayout mLl = dialogView.findViewById(R.id.weixincircle_share);
        ImageView mIma = dialogView.findViewById(R.id.weixincircle_image);
        TextView mName = dialogView.findViewById(R.id.weixincircle_name);
        TextView mCancel = dialogView.findViewById(R.id.cancel);
        // Icons are resolved by the drawable names stored in wxIcon and cirIcon at run time.
        mImaweixin.setImageResource(ResContainer.getResourceId(this, "drawable", wxIcon));
        mWeixinname.setText(wxName);
        mIma.setImageResource(ResContainer.getResourceId(this, "drawable", cirIcon));
        mName.setText(cirName);
        builder.setView(dialogView).create();
        // show() creates and displays the dialog whose window is adjusted below; the window exists
        // only after this call.
        AlertDialog dialog = builder.show();
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width divided by 1.45 and truncated by the int cast, e.g. 1080 /
        // 1.45 = 744.8, giving 744 px.
        lp.width = (int) (display.getWidth() / 1.45); //设置宽度
        dialog.getWindow().setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.getWindow().getDecorView().setBackgroundResource(R.drawable.bg_new_message8dp);
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        dialog.getWindow().setDimAmount(0.0f);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();//取消按钮的
            }
        });
        mLlweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both platform rows only record the chosen platform, show a notice and close the
                // dialog; neither calls share().
                share_media = share_media_wx;
                ToastUtils.show(VideoDetailsActivity.this, "暂未获取微信id", Gravity.CENTER, 444);
                dialog.dismiss();
            }
        });
        mLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share_media = share_media_circle;
                ToastUtils.show(VideoDetailsActivity.this, "暂未获取微信id", Gravity.CENTER, 444);
                dialog.dismiss();
            }
        });

    }

    /**
     * Builds a web card with the given title, description and a fixed app thumbnail, then shares
     * it to share_media, with shareListener reporting the outcome.
     */
    private void share(String title, String content, String url) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(this, R.mipmap.android_template));  //缩略图
        web.setDescription(content);//描述
        new ShareAction(VideoDetailsActivity.this)
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Each outcome (result, error or cancel) closes the progress dialog and shows a long toast; an
     * error toast appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platorm) {
            //分享开始的回调
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(VideoDetailsActivity.this, "成功了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(VideoDetailsActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(VideoDetailsActivity.this, "取消了", Toast.LENGTH_LONG).show();

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player, so playback stops whenever this screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(completeReceiver);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the press itself, for example to leave full
        // screen; the activity then stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 6.0权限请求code
     */
    private static int REQUEST_CODE = 1;
    /**
     * Both read and write storage are asked for together; REQUEST_CODE ties the request to
     * onRequestPermissionsResult.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Both compose fields are filled on each downVideo call.
     */
    private String mComposeFileName = "";
    private String mComposeOutputPath = "";

    private void initData() {
        /**
         * 获取下载管理器对象
         */
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        /**
         * 创建广播接受者
         */
        completeReceiver = new CompleteReceiver();
        /**
         * 配置广播对应事件
         */
        IntentFilter intentFilter = new IntentFilter();
        // Completion broadcasts give a toast; clicks on the download notification remove the
        // download.
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        /**
         * 注册广播接受者
         */
        registerReceiver(completeReceiver, intentFilter);
    }

    /**
     * Inner class so it can reach downloadManager and reference in the activity.
     */
    class CompleteReceiver extends BroadcastReceiver {
        /**
         * 下载完成时提示，点击通知时移除下载任务
         *
         * @param context
         * @param intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The broadcast's download id is not read, so every completion broadcast this receiver
            // gets shows the toast.
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                ToastUtils.show(VideoDetailsActivity.this, "下载完成", Gravity.CENTER, 0);
            }

            if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                // Removes only the download held in reference; DownloadManager.remove also stops
                // it if running and deletes any downloaded file.
                downloadManager.remove(reference);
            }
        }
    }

    private void downVideo(String url, String name) {
        // Covers a tap made before the record has loaded.
        if (url == null) {
            Toast.makeText(VideoDetailsActivity.this, "地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(url);
        /**
         * 创建请求
         */
        DownloadManager.Request request = new DownloadManager.Request(uri);
        /**
         * 设置下载中通知栏提示的标题
         */
        request.setTitle("视频下载");
        /**
         * 设置下载中通知栏提示的介绍
         */
        request.setDescription("夕阳红视频");
        /**
         * 设置通知栏一直显示进度
         */
        request.setShowRunningNotification(true);
        /**
         * 下载显示界面是否可见
         */
        request.setVisibleInDownloadsUi(true);
        // The name is concatenated as it stands, e.g. "Sunset" gives "Sunsetxyh_video.mp4" and a
        // null name gives "nullxyh_video.mp4"; the request saves under this name in the public
        // Downloads directory.
        mComposeFileName = name+ "xyh_video.mp4";
        mComposeOutputPath = Constants.SDCardConstants.getDir(this) + LittleVideoParamConfig.DIR_XIYANGHONG;
        /**
         * 设置下载文件的保存路径和文件名
         */
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, mComposeFileName);
        /**
         * 获取下载ID，可通过下载ID查询下载进度，或者取消下载任务
         */
        reference = downloadManager.enqueue(request);
        // enqueue returns at once; the transfer runs in the system service, and its completion
        // arrives as the broadcast handled by CompleteReceiver.
        ToastUtils.show(VideoDetailsActivity.this,"正在下载···", Gravity.CENTER,0);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                int grantResult = grantResults[i];
            }
        }
    }
}
