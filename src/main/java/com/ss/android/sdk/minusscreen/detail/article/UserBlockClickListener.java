/*
 * Handles a comment action click. When the user is logged in and the comment's author is blocked
 * or blocking, it shows a toast saying which and stops. Otherwise it asks the adapter's action
 * listener, if one is set, to delete the comment.
 */
package com.ss.android.sdk.minusscreen.detail.article;

import android.view.View;

import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.article.base.model.Comment;

class UserBlockClickListener implements View.OnClickListener {

    final ArticleCommentAdapter host;

    final Comment article;

    UserBlockClickListener(ArticleCommentAdapter host, Comment article) {
        this.host = host;
        this.article = article;
    }

    @Override
    public void onClick(View v) {
        if (host.accountManager != null && host.accountManager.isLoggedIn()) {
            if (article != null && article.isBlockedOrBlocking()) {
                // Blocking is checked before blocked, so a profile that reports both shows the
                // blocking message; if neither holds, resource id 0 is passed to the toast.
                int res = article.userProfile.isBlocking() ? ResourcesId.inst().getId ("string", "jrtt_user_toast_has_blocking") :
                        (article.userProfile.isBlocked() ? ResourcesId.inst().getId ("string", "jrtt_user_toast_has_blocked") : 0);
                ViewUtils.showToast(host.context, res);
                return;
            }
        }

        if (article.replyCount > 0) {
            boolean enabled = host.clickEnabled;
        }

        if (host.actionListener != null) {
            host.actionListener.onDeleteComment(article);
        }
    }

}
