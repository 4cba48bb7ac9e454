/*
 * Hosts the three main pages (home, video and personal) in a pager that the three tab frames
 * switch between. onCreate registers for the news SDK's init callback when it is needed and asks
 * the server whether a newer app version exists. It then builds the pages and tabs, and requests
 * camera, audio and storage permissions unless an earlier refusal was recorded. Tab clicks keep
 * the highlight, the pager position and the status bar style in step, and stop any playing video.
 * Back must be pressed twice within two seconds to leave.
 */
package app.rentaza.app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.base.BaseActivity;
import app.rentaza.app.base.BaseApp;
import app.rentaza.app.ui.entity.UpDateEntity;
import app.rentaza.app.ui.fragment.EhomeFragment;
import app.rentaza.app.ui.fragment.MyCenterFragment;
import app.rentaza.app.ui.fragment.VideoFragment;
import app.rentaza.app.utils.DateUtil;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.PackageUtils;
import app.rentaza.app.utils.UpdateAppManager;
import app.rentaza.app.view.XViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.aliyun.svideo.common.utils.PermissionUtils;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;
import com.ss.android.sdk.minusscreen.common.ISsNewsSdkInitCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener, ISsNewsSdkInitCallback {
    /**
     * Ties the result delivered to onRequestPermissionsResult to the request made in
     * checkPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;
    private static final int INSTALL_PERMISS_CODE = 1002;
    protected XViewPager mainViewpager;
    protected FrameLayout mainTabHome;
    protected FrameLayout mainTabVideo;
    protected FrameLayout mainTabMy;
    /**
     * xFragment and listTabs are parallel lists: index 0 is home, 1 is video and 2 is personal.
     * The same index is passed to selected and setCurrentItem.
     */
    private List<Fragment> xFragment = new ArrayList<>();
    private List<FrameLayout> listTabs = new ArrayList<>();
    /**
     * Holds the time of the last back press in milliseconds. It starts at 0, so the first press
     * always shows the exit hint.
     */
    private long onBackPressedTime;
    private boolean overTimeFlag;
    private Handler handler;
    UpDateEntity mUpDateEntity;
    String[] permission = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowBacking() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.white);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        // Registers only while the SDK is not yet initialised; onDestroy unregisters in every
        // case.
        if (!BaseApp.isSdkInited()) {
            BaseApp.registerSdkInitCallback(this);
        }
        update();
        initView();
        try {

            // Once any refusal has been stored, this flag reads true and the permission request is
            // skipped on every later start. If the cache read throws, the stack trace is printed
            // and startup carries on without asking.
            isPermissFalf = MySharedCache.get("isPermissFalf", false);
            if (!isPermissFalf) {
                checkPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermission() {
        // When the group check fails, all four permissions are requested together under
        // PERMISSION_REQUEST_CODE.
        if (!PermissionUtils.checkPermissionsGroup(this, permission)) {
            PermissionUtils.requestPermissions(this, permission, PERMISSION_REQUEST_CODE);
        }
    }


    private void update() {
        HttpUtils.post(this, "https://app.example:8085/lnb/personalController/getPersonalApp", new ParamsMap(), new HttpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // The TypeToken keeps the generic argument, so Gson builds ResultData holding an
                // UpDateEntity rather than untyped maps.
                ResultData<UpDateEntity> resultData = new Gson().fromJson(result, new TypeToken<ResultData<UpDateEntity>>() {
                }.getType());
                if (resultData.getResultCode() == 200) {
                    mUpDateEntity = resultData.getResult();
                    // Example: an installed version code of 5 against a server versionNumber of 6
                    // prompts an update, while 6 against 6 does not. A forceUpdate of 1 makes the
                    // prompt forced.
                    if (mUpDateEntity != null && PackageUtils.getVersionCode(MainActivity.this) < mUpDateEntity.getVersionNumber()) {
                        new UpdateAppManager(MainActivity.this).getUpdateMsg(mUpDateEntity.getForceUpdate() == 1, mUpDateEntity.getRemark(), "升级", mUpDateEntity.getDown(), DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    }
                }
            }

            @Override
            public void onFailed(String string) {
                // On failure the message is only shown as a toast; startup continues as normal.
                ToastUtils.show(MainActivity.this, string);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApp.unRegisterSdkInitCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private boolean isPermissFalf = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean hasPermissionDismiss = false;
            for (int grantResult : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED, so any other value counts as a refusal.
                // An empty result array, as happens when the request is interrupted, stores
                // nothing and shows no dialog.
                if (grantResult != 0) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            if (hasPermissionDismiss) {
                MySharedCache.put("isPermissFalf", true);
                showPermissionDialog();
            }
        }
    }

    AlertDialog openAppDetDialog;

    /**
     * 显示提示打开权限窗口
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(com.umeng.R.string.app_name) + getResources().getString(R.string.alivc_little_dialog_permission_tips));
        builder.setPositiveButton(getResources().getString(R.string.alivc_little_main_dialog_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Opens this app's page in the system settings, where the permissions can be
                // granted. The added flags keep that screen out of the history stack and out of
                // the recents list.
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setCancelable(true);
        builder.setNegativeButton(getResources().getString(R.string.alivc_little_main_dialog_not_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The dialog is created only once and then reused, so later calls show the first instance.
        // The isShowing check stops it from being shown twice at the same time.
        if (openAppDetDialog == null) {
            openAppDetDialog = builder.create();
        }
        if (openAppDetDialog != null && !openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    @Override
    public void sdkInitComplete() {

    }

    /**
     * 判断当前时间和之前时间是否在48小时以内
     */
    private boolean judgmentDate(String lastTime, Integer hour) throws Exception {
        // The "yyyy-M-d" pattern still parses two-digit months and days, so the current time,
        // formatted with "yyyy-MM-dd", parses correctly. parse throws if lastTime does not match
        // the pattern.
        String time = DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
        Date nowDate = null;
        Date oldDate = null;
        oldDate = sdf.parse(lastTime);
        nowDate = sdf.parse(time);
        long diff = nowDate.getTime() - oldDate.getTime();
        // A lastTime later than now gives a negative difference and returns false.
        if (diff < 0) {
            return false;
        }
        // Example: a difference of 7,200,000 ms gives 2.0 hours and returns true, while
        // 180,000,000 ms gives 50.0 hours and returns false.
        double hours = diff * 1.0 / (1000 * 60 * 60);
        if (hours <= 48) {
            return true;
        }
        return false;
    }

    private void initView() {
        // Created on the main thread, this handler runs the delayed status bar changes there.
        handler = new Handler();
        mainViewpager = findViewById(R.id.main_viewpager);
        mainTabHome = findViewById(R.id.main_tab_home);
        mainTabVideo = findViewById(R.id.main_tab_video);
        mainTabMy = findViewById(R.id.main_tab_my);
        mainTabHome.setOnClickListener(this);
        mainTabVideo.setOnClickListener(this);
        mainTabMy.setOnClickListener(this);
        xFragment.add(new EhomeFragment());
        xFragment.add(new VideoFragment());
        xFragment.add(new MyCenterFragment());
        listTabs.add(mainTabHome);
        listTabs.add(mainTabVideo);
        listTabs.add(mainTabMy);
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        mainViewpager.setScrollble(false);
        mainViewpager.setAdapter(tabAdapter);
        mainViewpager.setOffscreenPageLimit(0);
        selected(0);
        // After 100 ms the status bar is made translucent, which follows the light-mode call that
        // onCreate made earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                StateAppBar.translucentStatusBar(MainActivity.this, true);
            }
        }, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                // Home and personal use a translucent status bar, and video uses a white
                // light-mode bar. setCurrentItem with false jumps without animation, and
                // releaseAllVideos stops playback left running on the previous page.
                StateAppBar.translucentStatusBar(this, true);
                selected(0);
                mainViewpager.setCurrentItem(0, false);
                JZVideoPlayer.releaseAllVideos();
                break;
            case R.id.main_tab_video:
                StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));

                selected(1);
                mainViewpager.setCurrentItem(1, false);
                JZVideoPlayer.releaseAllVideos();
                break;
            case R.id.main_tab_my:
                // Unlike home, the personal tab switches to a translucent bar only after a 100 ms
                // delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StateAppBar.translucentStatusBar(MainActivity.this, true);

                    }
                }, 100);
                selected(2);
                mainViewpager.setCurrentItem(2, false);
                JZVideoPlayer.releaseAllVideos();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void defaultTab() {

        mainTabHome.setSelected(false);
        mainTabVideo.setSelected(false);
        mainTabMy.setSelected(false);
    }

    private void selected(int position) {
        // All three tabs are cleared before one is set, so exactly one tab is highlighted for
        // positions 0 to 2 and none for any other value.
        defaultTab();
        switch (position) {
            case 0:
                mainTabHome.setSelected(true);
                break;
            case 1:
                mainTabVideo.setSelected(true);
                break;
            case 2:
                mainTabMy.setSelected(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The stored time is updated on every press, before the comparison result is used.
        // Example: presses at 10,000 and 11,500 ms give t = 1,500, which is not above 2,000, so
        // the activity closes; a next press 3,000 ms later would only show the hint.
        long t = System.currentTimeMillis() - onBackPressedTime;
        onBackPressedTime = System.currentTimeMillis();
        if (t > 2000) {
            Toast.makeText(this, getResources().getString(R.string.alivc_little_main_tip_exit), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    private class FragmentTabAdapter extends FragmentPagerAdapter {

        public FragmentTabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the instances created in initView. FragmentPagerAdapter asks for an item only
         * when the fragment manager holds no fragment for that position.
         */
        @Override
        public Fragment getItem(int arg0) {
            //tab页面
            return xFragment.get(arg0);
        }

        @Override
        public int getCount() {
            return xFragment.size();
        }

    }
}
