/*
 * On a login click for an ad item, reports a feed_login_click event; if the user is already logged
 * in, it shows a toast and asks the action listener to refresh.
 */
package com.ss.android.sdk.minusscreen.feed.ui.item;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;

class LoginClickListener implements View.OnClickListener {

    final ImageAdItemView host;

    LoginClickListener(ImageAdItemView host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        // Without ad data or login data nothing happens, not even the report.
        if(host.adData == null || host.spipeData == null){
            return;
        }
        host.reportLoginEvent(host.adData, "feed_login_click");
        if (host.spipeData.isLoggedIn()) {
            ViewUtils.showToast(host.context, ResourcesId.inst().getId("string", "jrtt_social_toast_has_logined"));
            host.actionListener.refresh();
        }
    }

}
