/*
 * Hosts the browser screen opened from the minus screen. It hides the right title-bar button when
 * the launch intent carries a "from" source, and it tells the loaded page about day/night switches
 * through a JavaScript call.
 */
package com.ss.android.sdk.minusscreen.common.browser;

import android.content.Intent;
import android.view.View;

import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.activity.BrowserActivity;

import org.json.JSONObject;

public class MiscBrowserActivity extends BrowserActivity {

    private int     from;

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "from" extra yields -1. Any other value means a known source, and only
            // then is the right button hidden.
            from = intent.getIntExtra("from", -1);
            String extra = intent.getStringExtra("gd_ext_json");
            if (!StringUtils.isEmpty(extra)) {
                try {
                    new JSONObject(extra);
                } catch (Exception ex) {
                    // ignore
                }
            }
            if (from != -1) {
                // INVISIBLE rather than GONE, so the button's space in the title bar is kept.
                ViewUtils.setViewVisibility(mRightBtn, View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onDayNightThemeChanged() {
        super.onDayNightThemeChanged();
        // Night mode sends TouTiao.setDayMode(0) and day mode sends TouTiao.setDayMode(1), run in
        // the fragment's WebView as a javascript: URL.
        String setDayModeCmd = "javascript:TouTiao.setDayMode(" + (mIsNightMode ? '0' : '1') + ")";
        getBrowserFragment().loadUrl(setDayModeCmd);
    }

    @Override
    protected int getThemeMode() {
        return 0;
    }
}
