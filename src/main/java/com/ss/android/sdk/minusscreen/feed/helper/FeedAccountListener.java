/*
 * Turns account state changes into script-bridge events: it registers with the shared SpipeData
 * instance when built, remembers the login state, and on each account refresh sends a "login" or
 * "logout" event with code 1 only when that state has flipped. onActivityDestroy unregisters it,
 * so it keeps getting refreshes until that is called.
 */
package com.ss.android.sdk.minusscreen.feed.helper;

import android.content.Context;

import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.AccountListener;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.app.JsBridge;

import org.json.JSONObject;

public class FeedAccountListener extends JsBridge implements AccountListener {
    private SpipeData accountManager;
    private boolean loggedIn;

    public FeedAccountListener(SdkAppData sdkAppData, Context context) {
        super(sdkAppData, context);
        accountManager = SpipeData.getInstance();
        loggedIn = accountManager.isLoggedIn();
        this.host = sdkAppData;
        accountManager.addListener(this);
    }

    @Override
    public void onAccountRefresh(boolean success, int command) {
        boolean curLogin = accountManager.isLoggedIn();
        // Refreshes that leave the login state unchanged send nothing, whatever the success and
        // command values are.
        if (curLogin != loggedIn) {
            loggedIn = curLogin;
            String eventName = curLogin ? "login" : "logout";
            // Failures while building or sending the event are dropped silently.
            try {
                JSONObject json = new JSONObject();
                json.put("code", 1);
                sendEvent(eventName, json);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        if (accountManager != null) {
            accountManager.removeListener(this);
        }
    }
}
