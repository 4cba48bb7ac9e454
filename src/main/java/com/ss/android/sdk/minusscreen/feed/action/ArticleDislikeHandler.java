/*
 * Takes over dislike and undislike actions (types 9 and 10) on articles whose mGroupType is 1, and
 * passes every other action and message to DiggBuryPresenter. For those articles it notifies
 * listeners at once and sends the request on an ArticleActionThread. That thread replies through
 * the inherited handler. handleMsg then dispatches again with the flag false, only on the success
 * message 1005, and repeats this for the subject-group copy.
 */
package com.ss.android.sdk.minusscreen.feed.action;

import android.content.Context;
import android.os.Message;
import android.widget.TextView;

import com.ss.android.common.util.NetworkUtils;
import com.ss.android.sdk.article.base.account.model.SpipeItem;
import com.ss.android.sdk.article.base.app.DiggBuryPresenter;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.model.Article;
import com.ss.android.sdk.minusscreen.feed.action.task.ArticleActionThread;

public class ArticleDislikeHandler extends DiggBuryPresenter {

    public ArticleDislikeHandler(Context context, AppData appData, TextView digView,
                                 TextView buryView) {
        super(context, appData, digView, buryView);
    }

    @Override
    public void sendAction(int actionType, SpipeItem item, long viewTime) {
        Article article = null;
        if ((actionType == 9 ||
                actionType == 10) && item instanceof Article) {
            Article a = (Article) item;
            if ((a != null) && (a.mGroupType == 1)) {
                article = a;
            }
        }
        if (article != null) {
            dislikeArticle(actionType, article, viewTime);
        } else {
            super.sendAction(actionType, item, viewTime);
        }
    }

    private void dislikeArticle(final int actionType, final Article article, final long viewTime) {
        // One timestamp goes to both dispatches and into the thread's request info, and handleMsg
        // reads it back as info.timestamp for its later dispatch.
        long timestamp = System.currentTimeMillis();
        actionListener.dispatchEvent(actionType, timestamp, article);
        // A positive subject group that differs from the article's own group gets a placeholder
        // Article. Its mUserDislike is true for type 9 and false for type 10.
        if (article.mSubjectGroupId > 0 && article.mSubjectGroupId != article.mGroupId) {
            Article subjectArticle = new Article(article.mSubjectGroupId, 0, 0);
            subjectArticle.mUserDislike = (actionType == 9);
            actionListener.dispatchEvent(actionType, timestamp, subjectArticle);
        }
        // With no network nothing is sent and no message ever comes back, so only the first
        // dispatch happens.
        if (NetworkUtils.isNetworkAvailable(appContext)) {
            new ArticleActionThread(appContext, handler, actionType, timestamp, article, viewTime,
                    2).start();
        }
    }

    @Override
    public void handleMsg(Message msg) {
        ArticleActionThread.ArticleActionInfo info = null;
        if ((msg.what == 1006 ||
                msg.what == 1005) &&
                (msg.obj instanceof ArticleActionThread.ArticleActionInfo)) {
            info = (ArticleActionThread.ArticleActionInfo) msg.obj;
        }
        if (info == null) {
            super.handleMsg(msg);
            return;
        }
        // A failure message (1006) that carries request info is consumed here with no callback,
        // and it is not passed to the superclass.
        if (msg.what != 1005) {
            return;
        }
        if (info.actionType != 9 && info.actionType != 10) {
            return;
        }
        int actionType = info.actionType;
        if (info.article == null) {
            return;
        }
        actionListener.dispatchEventWithFlag(actionType, info.timestamp, info.article, false);
        if (info.subjectGroupId > 0 && info.subjectGroupId != info.article.mGroupId) {
            Article subjectArticle = new Article(info.subjectGroupId, 0, 0);
            subjectArticle.mUserDislike = (actionType == 9);
            actionListener.dispatchEventWithFlag(actionType, info.timestamp, subjectArticle, false);
        }
    }

    @Override
    protected void styleVoteView(TextView textView, boolean isDigg) {
        // Intentionally left empty.
    }
}
