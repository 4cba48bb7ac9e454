/*
 * Deferred article open queued by DetailSdk.openArticle: when initialization completes it
 * dismisses the progress dialog, if one was shown, and opens the article through
 * DetailSdk.openArticleInApp.
 */
package com.ss.android.sdk.minusscreen.detail;

import android.app.ProgressDialog;
import android.content.Context;

import com.ss.android.sdk.minusscreen.common.ISsNewsSdkInitCallback;
import com.ss.android.sdk.minusscreen.common.model.Article;

final class InitCompleteCallback implements ISsNewsSdkInitCallback {

    final ProgressDialog dialog;
    final Context context;
    final Article article;

    InitCompleteCallback(ProgressDialog dialog, Context context, Article article) {
        this.dialog = dialog;
        this.context = context;
        this.article = article;
    }

    @Override
    public void sdkInitComplete() {
        // The dialog is null for non-Activity contexts.
        if (dialog != null) {
            dialog.dismiss();
        }
        DetailSdk.openArticleInApp(context, article);
    }
}
