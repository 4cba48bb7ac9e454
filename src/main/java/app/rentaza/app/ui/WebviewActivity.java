/*
 * Shows one detail record inside a WebView. onCreate reads the record id and name from the
 * launching intent, configures the WebView and posts the id, plus the cached user id, to the
 * server. When the reply's result code is 200, the returned HTML content is loaded into the
 * WebView. Links with http or https schemes stay in the WebView, and any other scheme is handed to
 * an outside app through a VIEW intent. The share button opens a custom dialog whose icons and
 * labels come from the platform fields that initPlatforms fills during onCreate.
 */
package app.rentaza.app.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.rentaza.app.NewHttp.http.HttpResponseCallBack;
import app.rentaza.app.NewHttp.http.HttpUtils;
import app.rentaza.app.NewHttp.http.ParamsMap;
import app.rentaza.app.NewHttp.http.ResultData;
import app.rentaza.app.ui.entity.YangListEntity;
import app.rentaza.app.utils.MySharedCache;
import app.rentaza.app.utils.StringUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.aliyun.svideo.common.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oldtool.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.SocializeUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 详情页
 */

public class WebviewActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.webview1)
    WebView webview1;//展示详情在这里

    @BindView(R.id.guanbi)
    ImageView mGuanbi;//关闭按钮

    @BindView(R.id.name)
    TextView mName;//标题

    @BindView(R.id.search_img)
    ImageView mSearch_btn;//分享按钮

    /**
     * Defaults to 0 when the intent has no "detail_id" extra, and that 0 is still sent as
     * resourceId.
     */
    private int detail_id;//详情id
    private String detail_name;//详情名称
    /**
     * Set only after a successful load with result code 200, so it stays null before that and on
     * any other code.
     */
    private YangListEntity ImageList;
    /**
     * share_media is the target picked in the share dialog and read by share(); the other two are
     * filled by initPlatforms.
     */
    private SHARE_MEDIA share_media, share_media_wx, share_media_circle;
    private ProgressDialog dialog;
    private String wxName, cirName;
    private String wxIcon, cirIcon;
    /**
     * Counter that lets initPlatforms tell the first platform in the list from the second.
     */
    private int flag = 0;
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        StateAppBar.setStatusBarLightMode(this, ContextCompat.getColor(this, R.color.white));
        // Fills the platform names, icons and targets that openSuruDilog reads later.
        initPlatforms();
        // Progress dialog that shareListener shows at share start and closes on every outcome.
        dialog = new ProgressDialog(this);
        detail_name = this.getIntent().getStringExtra("detail_name");
        detail_id = this.getIntent().getIntExtra("detail_id", 0);
        // The request is asynchronous, so the page content arrives later, in the callback's
        // onSuccess.
        getImageList();
        mName.setText(detail_name);
        setWebView(webview1);
        mSearch_btn.setVisibility(View.VISIBLE);
        mGuanbi.setOnClickListener(this);
        mSearch_btn.setOnClickListener(this);

        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // "WebviewActivity"; backHtmlInt is the only such method here.
        webview1.addJavascriptInterface(this, "WebviewActivity");//允许js交互
    }

    /**
     * Trace: the list holds WEIXIN, then WEIXIN_CIRCLE. On the first pass flag is 0, so the wx
     * fields are set and flag becomes 1. The second pass takes the else branch and sets the circle
     * fields. Swapping the two add calls would swap which dialog row shares where.
     */
    private void initPlatforms() {
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        // Reset so that a repeated call assigns the first platform to the wx fields again.
        flag = 0;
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

    public void getImageList() {
        // Empty string when no user id is cached, and it is still sent as "userId".
        String user_id = MySharedCache.get("userid", "");//用户id
        ParamsMap map = new ParamsMap();
        map.put("resourceId", "" + detail_id);
        map.put("userId", "" + user_id);
        HttpUtils.post(this, "https://api.example:8085/lnb/resourceController/findResourceById", map, new HttpResponseCallBack() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                Type type = new TypeToken<ResultData<YangListEntity>>() {
                }.getType();
                // Parses the whole reply as ResultData wrapping a YangListEntity, using a
                // TypeToken so the generic type survives at runtime.
                ResultData<YangListEntity> result = gson.fromJson(s, type);
                if (result.getResultCode() == 200) {
                    ImageList = result.getResult();
                    // Loads the HTML string directly. With a null base URL, relative links in the
                    // content resolve against about:blank.
                    webview1.loadDataWithBaseURL(null, ImageList.getContent(), "text/html", "UTF-8", null);
                }
            }

            @Override
            public void onFailed(String s) {
                Toast.makeText(WebviewActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //重写OnResume方法调用webView.onResume()
    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the WebView's processing, paired with the activity's own resume.
        webview1.onResume();
        webview1.getSettings().setJavaScriptEnabled(true);
    }

    // 设置
    private void setWebView(WebView mWebView) {
        if (StringUtil.isEmpty("https://shop.example/#/home")) {
            return;
        }
        WebSettings settings = mWebView.getSettings();
        // 让WebView能够执行javaScript
        settings.setJavaScriptEnabled(true);
        // 让JavaScript可以自动打开windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 内容单列布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置默认字体大小，范围[1,72]
        settings.setDefaultFontSize(16);
        // 禁止缩放
        settings.setSupportZoom(false);
        // 不显示缩放工具
        settings.setBuiltInZoomControls(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        //防止长按复制
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no text-selection menu appears.
                return true;
            }
        });
        // 所有链接跳转都会执行这张方法
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if ((url.startsWith("http:")) || (url.startsWith("https:"))) {
                    // Returning false lets the WebView load ordinary web links itself.
                    return false;
                }
                // Any other scheme, such as "tel:123", becomes an ACTION_VIEW intent on that URI
                // for an outside app to handle.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector leaves the handler to be resolved only from
                // the action, data and BROWSABLE category.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    WebviewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有可处理该链接的应用
                }
                // True in every non-web case, even when no app handled the link, so the WebView
                // never tries to load that scheme itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Makes the WebView visible each time any page finishes loading.
                WebviewActivity.this.webview1.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The ids match those bound to mGuanbi and mSearch_btn.
        switch (v.getId()) {
            case R.id.guanbi://关闭按钮
                this.finish();
                break;
            case R.id.search_img://分享
                openSuruDilog();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the share library can complete a share flow that went through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share library's hold on this activity before the WebView is destroyed.
        UMShareAPI.get(this).release();
        if (webview1 != null) {
            webview1.destroy();
        }
    }

    //js调用返回数据
    @JavascriptInterface
    public int backHtmlInt() {
        // Returns a fixed value to page script. JavascriptInterface methods run on a WebView
        // background thread, not the UI thread.
        return 3528;
    }

    // 自定义分享布局
    private void openSuruDilog() {
        // This local variable shadows the ProgressDialog field of the same name, which stays
        // untouched here.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.dialog_soft_input);
        View view = View.inflate(this, R.layout.item_share_dialog, null);
        LinearLayout weixin_share = (LinearLayout) view.findViewById(R.id.weixin_share);
        ImageView icon_weixin = (ImageView) view.findViewById(R.id.weixin_image);
        TextView name_weixin = (TextView) view.findViewById(R.id.weixin_name);
        LinearLayout weixincircle_share = (LinearLayout) view.findViewById(R.id.weixincircle_share);
        ImageView icon_weixin_circle = (ImageView) view.findViewById(R.id.weixincircle_image);
        TextView name_weixin_circle = (TextView) view.findViewById(R.id.weixincircle_name);
        // wxIcon and cirIcon hold drawable names, which are resolved to resource ids at runtime.
        icon_weixin.setImageResource(ResContainer.getResourceId(WebviewActivity.this, "drawable", wxIcon));
        name_weixin.setText(wxName);
        icon_weixin_circle.setImageResource(ResContainer.getResourceId(WebviewActivity.this, "drawable", cirIcon));
        name_weixin_circle.setText(cirName);
        final TextView cancelView = (TextView) view.findViewById(R.id.cancel);//取消
        // The create() result is discarded; show() below builds the dialog and displays it.
        dialog.setView(view).create();
        final AlertDialog show = dialog.show();
        Window dialogWindow = show.getWindow();
        //这里重新设置了dialog的大小
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = show.getWindow().getAttributes();
        // Example: a display 1080 px wide gives 1080 / 1.45 = 744.8, which is truncated to 744 px.
        lp.width = (int) (d.getWidth() / 1.45);
        show.getWindow().setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        show.getWindow().getDecorView().setBackgroundResource(R.drawable.bg_new_message8dp);
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        show.getWindow().setDimAmount(0.0f);//设置灰度为0
        show.getWindow().getDecorView().setPadding(0, 0, 0, 0);//消除边距
        //关闭
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show.dismiss();
            }
        });

        // 微信
        weixin_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the chosen target in share_media, which share() reads as its platform.
                share_media = share_media_wx;
                ToastUtils.show(WebviewActivity.this, "暂未获取微信id", Gravity.CENTER, 444);
                show.dismiss();
            }
        });

        // 微信圈
        weixincircle_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first row, but selects the circle target.
                share_media = share_media_circle;
                ToastUtils.show(WebviewActivity.this, "暂未获取微信id", Gravity.CENTER, 444);
                show.dismiss();
            }
        });

    }

    //分享回调
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WebviewActivity.this, "成功了", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(WebviewActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(WebviewActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    //分享
    private void share(String title, String description, String url) {
        // Builds a web-link card from the url, title, description and a fixed thumbnail, then
        // sends it to whatever share_media holds at call time.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(this, R.mipmap.android_template));  //缩略图
        web.setDescription(description);//描述
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .share();
    }
}
