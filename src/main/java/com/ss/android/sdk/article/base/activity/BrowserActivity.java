package com.ss.android.sdk.article.base.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.sdk.article.base.app.BrowserFragment;
import com.ss.android.sdk.ui.compat.widget.menu.SdkPopupMenu;

/**
 * Shows a web page (the intent's data) in a BrowserFragment under the title bar. The right button
 * opens a menu to refresh, copy the link or open it in another browser; it shows once the web view
 * is ready. Back steps back in the page history, the close view closes the page.
 */
public class BrowserActivity extends BaseActivity2 {
    /** The menu entries, by the id name of their menu item. */
    public enum OperationButton {
        refresh("jrtt_refresh"),
        copylink("jrtt_copylink"),
        openwithbrowser("jrtt_openwithbrowser");

        public final String id;

        OperationButton(String id) {
            this.id = id;
        }
    }

    final SdkPopupMenu.OnMenuItemClickListener mMenuItemClickListener = new MenuItemClickListener(this);
    View mPendingView;
    private BrowserFragment mBrowserFragment;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        String url = intent != null && intent.getData() != null ? intent.getData().toString() : null;
        String title = intent != null ? intent.getStringExtra("title") : null;
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        View.OnClickListener clicks = new MoreMenuClickListener(this);
        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(clicks);
        }
        View closeAll = findViewById(ResourcesId.inst().getId("id", "jrtt_close_all_webpage"));
        if (closeAll != null) {
            closeAll.setOnClickListener(clicks);
        }
        if (mRightBtn != null) {
            mRightBtn.setOnClickListener(clicks);
            mRightBtn.setVisibility(View.INVISIBLE);
            mPendingView = mRightBtn;
        }

        FragmentManager fm = getSupportFragmentManager();
        int containerId = ResourcesId.inst().getId("id", "jrtt_fragment_container");
        mBrowserFragment = (BrowserFragment) fm.findFragmentById(containerId);
        if (mBrowserFragment == null) {
            Bundle args = new Bundle();
            args.putString("bundle_url", url);
            args.putBoolean("bundle_use_day_night", true);
            if (intent != null) {
                args.putString("referer", intent.getStringExtra("referer"));
                args.putLong("ad_id", intent.getLongExtra("ad_id", 0));
                args.putString("gd_ext_json", intent.getStringExtra("gd_ext_json"));
            }
            mBrowserFragment = new BrowserFragment();
            mBrowserFragment.setArguments(args);
            fm.beginTransaction().add(containerId, mBrowserFragment).commit();
        }
    }

    public BrowserFragment getBrowserFragment() {
        return mBrowserFragment;
    }

    public WebView getWebView() {
        return mBrowserFragment != null ? mBrowserFragment.webView : null;
    }

    /** Called by the fragment once its web view is set up: the menu button may show. */
    public void onWebViewReady() {
        if (mPendingView != null) {
            mHandler.post(new ShowViewRunnable(this));
        }
    }

    /** Shows a menu entry only when its action works on the current page. */
    void updateOperationButton(Menu menu, String idName) {
        MenuItem item = menu.findItem(ResourcesId.inst().getId("id", idName));
        if (item == null) {
            return;
        }
        WebView webView = getWebView();
        String url = webView != null ? webView.getUrl() : null;
        boolean visible = webView != null;
        if (!OperationButton.refresh.id.equals(idName)) {
            visible = visible && url != null && (url.startsWith("http://") || url.startsWith("https://"));
        }
        item.setVisible(visible);
    }

    void openWithBrowser(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            startActivity(intent);
        } catch (Exception e) {
            // no browser on the device
        }
    }

    void copyLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(url, url));
            Toast.makeText(this, ResourcesId.inst().getId("string", "jrtt_toast_copylink_success"),
                    Toast.LENGTH_SHORT).show();
        }
    }

    void refreshPage() {
        if (mBrowserFragment != null) {
            mBrowserFragment.reloadPage();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBrowserFragment != null && mBrowserFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    /** The close view ends the page whatever its history. */
    @Override
    protected void onBackBtnClick() {
        finish();
    }
}
