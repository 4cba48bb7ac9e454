/*
 * Shows the signed-in user's profile page and routes taps on its rows to other screens. Each
 * onResume posts the cached user id to the personal-information endpoint, parses the JSON reply
 * with Gson into a ResultData wrapper, and on result code 200 fills the name, id, avatar and cover
 * image. The update row instead fetches the newest app record and compares its version number with
 * the installed version code, then either hands off to UpdateAppManager or shows a toast. The
 * inflated root view is kept across onCreateView calls, so the listeners are set again on the same
 * views each time.
 */
package app.rentaza.app.ui.fragment;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.base.BaseFragment;
import app.rentaza.app.ui.MyAbortActivity;
import app.rentaza.app.ui.MyColleActivity;
import app.rentaza.app.ui.MyDownLoadActivity;
import app.rentaza.app.ui.MyHelpActivity;
import app.rentaza.app.ui.MyLikeActivity;
import app.rentaza.app.ui.MyWorksActivity;
import app.rentaza.app.ui.entity.UpDateEntity;
import app.rentaza.app.ui.entity.UseInfoEntity;
import app.rentaza.app.ui.myaccount.PersonalActivity;
import app.rentaza.app.utils.GlideUtils;
import app.rentaza.app.utils.IntentUtil;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.PackageUtils;
import app.rentaza.app.utils.UpdateAppManager;
import app.rentaza.app.utils.XToastUtils;
import app.rentaza.app.view.recycle.XRefreshLayout;

import butterknife.ButterKnife;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oldtool.app.R;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Serves as its own click listener for every row; the pull-to-refresh and main-data callbacks it
 * implements do nothing here.
 */
public class MyCenterFragment extends BaseFragment implements XRefreshLayout.PullLoadMoreListener, View.OnClickListener {

    RelativeLayout mPersonal;

    ImageView mFengmian;

    RoundedImageView mHeadView;

    TextView tv_my_name;

    RelativeLayout mWorks;

    LinearLayout mLike;

    LinearLayout mColle;

    LinearLayout mDownload;

    RelativeLayout mMyhelp;

    TextView tv_myid;
    RelativeLayout my_about;
    RelativeLayout my_update;
    protected View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same view tree, so texts and
        // images set earlier stay visible until new data arrives.
        if (rootView == null) {
            // A null parent means the inflater does not attach the view, leaving that to the
            // fragment manager.
            rootView = inflater.inflate(R.layout.activity_alter_dialog_setview, null);
            ButterKnife.bind(this, rootView);
        }
        //缓存的rootView需要判断是否已经被加过parent，
        //如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every onCreateView, but each call sets the same listener object again, so
        // repeats change nothing.
        intView();
        return rootView;
    }

    private void intView() {
        mPersonal.setOnClickListener(this);
        mMyhelp.setOnClickListener(this);
        mLike.setOnClickListener(this);
        mColle.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        mWorks.setOnClickListener(this);
        my_about.setOnClickListener(this);
        my_update.setOnClickListener(this);
    }
    /**
     * Holds the latest app record from update(); it is replaced on each successful reply.
     */
    UpDateEntity mUpDateEntity;
    private void update() {

        ParamsMap map = new ParamsMap();
        HttpUtils.post(getActivity(), "https://api.shop.example:8085/lnb/personalController/getPersonalApp", map, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String value) {
                // A reply that arrives after the fragment has left its activity has no context for
                // a dialog or toast, so it is dropped.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<UpDateEntity>>() {
                }.getType();
                ResultData<UpDateEntity> data = gson.fromJson(value, type);
                // Only code 200 is handled; any other code ends silently here, unlike getInfo,
                // which shows the server's message.
                if (data.getResultCode() == 200) {
                    mUpDateEntity = data.getResult();
                    if(mUpDateEntity !=null){
                        // With installed version code 5 and a server versionNumber of 6, the
                        // update dialog opens; with 6 against 6 or lower, only the toast appears.
                        if(PackageUtils.getVersionCode(getActivity())<mUpDateEntity.getVersionNumber()){
                            UpdateAppManager updateAppManager = new UpdateAppManager(getActivity());
                            // A forceUpdate of 1 becomes true and any other value false; the
                            // download notification stays visible after it completes.
                            updateAppManager.getUpdateMsg(mUpDateEntity.getForceUpdate()==1,mUpDateEntity.getRemark(),"升级",mUpDateEntity.getDown(),DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        }else {
                            ToastUtils.show(getActivity(), "已是最新版本");
                        }
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtils.show(getActivity(), message);
            }
        });
    }

    private UseInfoEntity mUseInfoEntity;
    private String id;

    private void getInfo() {
        // Falls back to "0" when no id has been stored yet, and that value is still sent to the
        // server.
        id = MySharedCache.get( "userid", "0");
        ParamsMap map = new ParamsMap();
        map.put("userId", id);
        HttpUtils.post(getContext(), "https://api.shop.example:8085/lnb/personalController/getPersonalInformation", map, new HttpResponseCallBack() {

            @Override
            public void onSuccess(String value) {
                // A screen left before the answer came has no activity to show it in.
                if (getActivity() == null) {
                    return;
                }
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<UseInfoEntity>>() {
                }.getType();
                ResultData<UseInfoEntity> data = gson.fromJson(value, type);
                // The result is taken before the code check, so a non-200 reply can overwrite the
                // previous entity, including with null.
                mUseInfoEntity = data.getResult();
                if (data.getResultCode() == 200) {
                    if (mUseInfoEntity != null) {
                        setView();
                    }
                } else {
                    XToastUtils.show(getContext(), data.getResultName());
                }
            }

            // Network failures are ignored here, so the page keeps whatever it showed before.
            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Expects mUseInfoEntity to be non-null; getInfo only calls it after checking that.
     */
    private void setView() {
        // Appending "" turns any value into a String, so a numeric id can go straight to setText.
        tv_my_name.setText(mUseInfoEntity.getNickName() + "");
        tv_myid.setText(mUseInfoEntity.getUserId() + "");
        // Stores the server's user id back in the cache, so the next getInfo sends that id.
        MySharedCache.put("userid", mUseInfoEntity.getUserId());
        GlideUtils.picCircleCrop(
                getContext(),
                mUseInfoEntity.getProfile(),
                mHeadView);
        // The cover comes from one fixed address and does not depend on the user's data.
        Glide.with(getActivity())
                .load("https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fattach.bbs.miui.com%2Fforum%2F201311%2F29%2F211325omg8g31kv1rh2nbg.jpg&refer=http%3A%2F%2Fattach.bbs.miui.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=jpeg?sec=1625711866&t=fe05464320d4c668a0c4d858b6dcedda")
                .into(mFengmian);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    public void setMainData(int position) {

    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, giving 32 characters for the 16-byte digest; null or empty input
     * returns "".
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Masking with 0xff keeps a negative byte positive: -1 becomes 255 and prints "ff"
                // instead of "ffffffff".
                String temp = Integer.toHexString(b & 0xff);
                // A byte such as 0x0a prints as "a", so a leading "0" keeps every byte two
                // characters wide.
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 implementation is available.
        return "";
    }

    @Override
    protected void lazyLoad() {

    }

    private Bundle bundle;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows profile changes made on other screens as soon as the user
        // comes back here.
        getInfo();
        lazyLoad();
        // Asks for a redraw of the cached view tree; it may be called from any thread.
        rootView.postInvalidate();
    }

    @Override
    public void onClick(View v) {
        // Matches on the view id, so each row needs its own id from the layout.
        switch (v.getId()) {
            case R.id.my_personal:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.my_works:
                IntentUtil.redirectToNextActivity(getActivity(), MyWorksActivity.class);
                break;
            case R.id.my_like:
                startActivity(new Intent(getActivity(), MyLikeActivity.class));
                break;
            case R.id.tv_my_Colle:
                startActivity(new Intent(getActivity(), MyColleActivity.class));
                break;
            case R.id.my_download:
                startActivity(new Intent(getActivity(), MyDownLoadActivity.class));
                break;
            case R.id.my_help:
                startActivity(new Intent(getActivity(), MyHelpActivity.class));
                break;
            case R.id.my_about:
                IntentUtil.redirectToNextActivity(getActivity(), MyAbortActivity.class);

                break;
            case R.id.my_update:
                // Triggers a network check each time the row is tapped; repeated taps send
                // repeated requests.
                update();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //直接调用获取版本名字
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // Looks up a fixed package name; if that package is not installed, the exception is
            // caught and "" is returned.
            versionName = context.getPackageManager().getPackageInfo(
                    "cn.testgethandsetinfo", 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void initView() {}
}
