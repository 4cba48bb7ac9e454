/*
 * Specialises AppData for this module. Detail pages get a DetailJsBridge, the default launch
 * activity is AdsAppActivity, and comment screens use a CommentBar.
 */
package com.ss.android.sdk.minusscreen.app;

import android.app.Activity;
import android.content.Context;

import com.ss.android.sdk.article.base.activity.ActivityLauncher;
import com.ss.android.sdk.article.base.activity.CommentActivity;
import com.ss.android.sdk.article.base.app.JsBridge;
import com.ss.android.sdk.app.AppContext;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.detail.action.DetailJsBridge;
import com.ss.android.sdk.minusscreen.detail.ui.CommentBar;

public class MinusScreenAppData extends AppData {
    public MinusScreenAppData(AppContext param) {
        super(param);
    }


    /**
     * Returns the static instance inherited from AppData, but only if it was created as this
     * class. A null or different instance fails the instanceof check and throws.
     */
    public static MinusScreenAppData parseWhiteListString() {
        if (instance instanceof MinusScreenAppData) {
            return (MinusScreenAppData) instance;
        }

        throw new IllegalStateException("MinusScreenAppData not init or invalid");
    }

    @Override
    public JsBridge createDetailHelper(Context context) {
        return new DetailJsBridge(this, context);
    }

    @Override
    public Class<? extends ActivityLauncher> getDefaultActivityClass() {
        return AdsAppActivity.class;
    }

    @Override
    public CommentActivity.CommentFactory createCommentFactory(Activity activity) {
        // The activity is not used, and each call returns a new CommentBar.
        return new CommentBar();
    }

}
