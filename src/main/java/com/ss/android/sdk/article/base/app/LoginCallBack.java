/*
 * Contract for a host-supplied login that also exposes the signed-in user's name and avatar URL.
 */
package com.ss.android.sdk.article.base.app;

import android.os.Handler;

public interface LoginCallBack {

    String KEY_UID = "uid";
    String KEY_TOKEN = "access_token";
    String KEY_EXPIRES = "expires_in";

    void doLogin(Handler handler, int second);
    
    String getUserName();
    
    String getAvatarUrl();
    
}
