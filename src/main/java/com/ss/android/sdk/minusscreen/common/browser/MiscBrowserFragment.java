/*
 * Sends "visible" and "invisible" events to the page through the inherited jsBridge as the
 * fragment resumes and pauses. The visibilityReported flag pairs them, so an invisible event only
 * follows a visible one sent earlier.
 */
package com.ss.android.sdk.minusscreen.common.browser;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.ss.android.sdk.article.base.app.BrowserFragment;

import org.json.JSONObject;

public class MiscBrowserFragment extends BrowserFragment {
    /**
     * Set when a visible event is sent and cleared on pause, so each pause reports at most once.
     */
    protected boolean visibilityReported = false;

    @Override
    protected void handleBytedanceUri(Uri uri, WebView webView) {
        super.handleBytedanceUri(uri, webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibilityReportEnabled()) {
            visibilityReported = true;
            reportVisibility(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visibilityReported) {
            visibilityReported = false;
            Activity activity = getActivity();
            // While the activity is finishing, the flag is cleared but no invisible event is sent.
            if (activity != null && !activity.isFinishing()) {
                reportVisibility(false);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Does nothing when jsBridge is null. Each event carries {"code":"1"}, and exceptions from
     * building or sending it are swallowed.
     */
    protected void reportVisibility(boolean isVisible) {
        if (jsBridge != null) {
            try {
                JSONObject tmpParam = new JSONObject();
                tmpParam.put("code", "1");
                String event = isVisible ? "visible" : "invisible";
                jsBridge.sendEvent(event, tmpParam);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Always true here, so every resume reports visibility. A subclass can override this to turn
     * the reporting off.
     */
    public boolean isVisibilityReportEnabled() {
        return true;
    }
}
