/*
 * Keeps a process-wide cache of comment items and applies deletions to it. deleteComment logs a
 * label event and starts a DeleteCommentTask that reports back through a main-looper handler.
 * handleMsg passes the task's result to handleDeleteTask. On an error code, handleDeleteTask
 * queues a pending delete action; otherwise it marks the listed items deleted and strips the
 * listed replies from their root comments. Removal listeners hear about each marked comment and
 * can supply reply ids for removeCommentEverywhere, while state listeners hear about each reply
 * removal.
 */
package com.ss.android.sdk.minusscreen.detail.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.ss.android.common.util.ForumCache;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.model.PendingAction;
import com.ss.android.sdk.minusscreen.common.category.AppData;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.update.ReplyItem;
import com.ss.android.sdk.minusscreen.common.model.update.UpdateFeed;
import com.ss.android.sdk.minusscreen.common.model.update.UpdateItem;
import com.ss.android.sdk.minusscreen.detail.task.DeleteCommentTask;
import com.ss.android.sdk.minusscreen.detail.task.DeleteCommentTask.DeleteResult;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CommentManager implements MessageHandler.MessageCallback {
    /**
     * Created lazily by getInstance and then reused for the whole process.
     */
    private static CommentManager instance = null;

    private final Context appContext;
    private final SpipeData accountManager;
    /**
     * Read only once, in the constructor; it stays 0 if no account is logged in then, and it is
     * the user id that handleMsg records items under.
     */
    private long userId = 0;
    private ListenerList<StateListener> stateListeners = new ListenerList<CommentManager.StateListener>();
    public final ListenerList<RemovalListener> removalListeners = new ListenerList<CommentManager.RemovalListener>();
    private UpdateFeed<UpdateItem> commentFeed = null;
    /**
     * Keyed by the decimal string of the comment id, so comment 42 is looked up as "42" in
     * getComment.
     */
    protected ForumCache<String, UpdateItem> commentCache = new ForumCache<String, UpdateItem>();
    private Handler handler;

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static CommentManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommentManager(context);
        }
        return instance;
    }

    protected CommentManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.accountManager = SpipeData.getInstance();
        if (this.accountManager.isLoggedIn())
            this.userId = this.accountManager.getUserId();

        // Bound to the main looper, so delete results and records reach handleMsg on the main
        // thread.
        this.handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    /**
     * Non-positive ids return null without touching the cache.
     */
    public UpdateItem getComment(long commentId) {
        if (commentId <= 0) {
            return null;
        }
        String key = String.valueOf(commentId);
        return commentCache.get(key);
    }

    /**
     * Listeners are notified even when the comment is not in the cache, so views holding the id
     * can still drop it.
     */
    void markCommentDeleted(long commentId) {
        if (commentId <= 0) {
            return;
        }

        UpdateItem comment = getComment(commentId);
        if (comment != null) {
            comment.deleted = true;
            saveComment(comment);
        }

        for (RemovalListener listener : removalListeners) {
            if (listener != null) {
                listener.onCommentRemoved(commentId);
            }
        }
    }

    /**
     * Each removal listener adds reply ids into one shared set; only those cached replies are
     * marked deleted, not commentId itself. With no listeners or no collected ids nothing changes.
     */
    public void removeCommentEverywhere(long commentId) {
        if (commentId > 0 && !this.removalListeners.isEmpty()) {
            // A set, so a reply reported by two listeners is marked and saved once.
            Set<Long> replies = new HashSet<Long>();
            for (RemovalListener listener : this.removalListeners) {
                if (listener != null) {
                    listener.onRepliesCollected(commentId, replies);
                }
            }
            if (replies.isEmpty())
                return;

            for (Long reply : replies) {
                final UpdateItem comment = this.getComment(reply);
                if (comment != null) {
                    comment.deleted = true;
                    this.saveComment(comment);
                }
            }
        }
    }

    /**
     * Every reply with the matching id is removed, but replyCount drops by one at most; with no
     * match the item is neither saved nor announced.
     */
    private void removeReply(UpdateItem comment, long replyId) {
        if (replyId <= 0 || comment == null) {
            return;
        }

        Iterator<ReplyItem> iter = comment.content.replies.iterator();
        boolean removed = false;
        while (iter.hasNext()) {
            ReplyItem reply = iter.next();
            if (reply.id == replyId) {
                iter.remove();
                removed = true;
            }
        }
        if (!removed) {
            return;
        }

        // For example, a comment with replyCount 3 and one matching reply ends with 2.
        --comment.replyCount;
        saveComment(comment);

        // Each state listener gets onItemRemoved with the root id first, then onReplyRemoved with
        // the reply id.
        for (StateListener listener : stateListeners) {
            if (listener != null) {
                listener.onItemRemoved(comment.id);
                listener.onReplyRemoved(replyId);
            }
        }
    }

    /**
     * The result comes back later on the handler as message 10001 and is handled by
     * handleDeleteTask.
     */
    public void deleteComment(long groupId, long commentId) {
        if (commentId <= 0) {
            return;
        }
        sendDeleteLog("comment");
        new DeleteCommentTask(this.appContext, this.handler, commentId, 4, true).start();
    }

    @Override
    public void handleMsg(Message message) {
        switch (message.what) {
        // Message 10 records the item in the database under the user id captured at construction.
        case 10:
            if (message.obj instanceof UpdateItem)
                ArticleDbHelper.getInstance(this.appContext).recordUpdateItem(this.userId, (UpdateItem) message.obj);
            break;
        case 10001:
            if (message.obj instanceof DeleteResult)
                handleDeleteTask((DeleteResult) message.obj);
            break;
        }
    }

    /**
     * Results with a non-positive id, or with a type other than 4, 5 or 6, are ignored.
     */
    void handleDeleteTask(DeleteResult deleteResult) {
        if (deleteResult == null || deleteResult.commentId <= 0) {
            return;
        }

        if (deleteResult.type != 5 && deleteResult.type != 6 && deleteResult.type != 4) {
            return;
        }

        // A positive error code skips all local updates; the delete is instead handed to AppData
        // as a "delete" PendingAction stamped with the current time.
        if (deleteResult.errorCode > 0) {
            AppData appData = AppData.getInstance();
            long now = System.currentTimeMillis();
            appData.onAccountEvent(new PendingAction("delete", deleteResult.commentId, deleteResult.type, now, null));
            return;
        }

        // Each positive id is marked deleted and announced to removal listeners; non-positive ids
        // are skipped.
        for (long dongtaiId : deleteResult.dongtaiIds) {
            if (dongtaiId <= 0) {
                continue;
            }
            markCommentDeleted(dongtaiId);
        }

        // Each pair is (root comment id, reply id); the reply is stripped only when both ids are
        // positive and the root is cached.
        for (Pair<Long, Long> replyPair : deleteResult.replyPairs) {
            long rootId = replyPair.first;
            long replyId = replyPair.second;
            if (rootId <= 0 || replyId <= 0) {
                continue;
            }

            UpdateItem comment = getComment(rootId);
            if (comment != null) {
                removeReply(comment, replyId);
            }
        }
    }

    /**
     * A null or empty type sends no tracking event.
     */
    protected void sendDeleteLog(String type) {
        if (StringUtils.isEmpty(type)) {
            return;
        }
        UmengTracker.onLabelEvent(this.appContext, "delete", type);
    }

    public void saveComment(UpdateItem comment) {
    }

    /**
     * Receives notice of a reply stripped from a cached root comment, from removeReply.
     */
    public interface StateListener {
        void onItemRemoved(long commentId);

        void onReplyRemoved(long replyId);
    }

    /**
     * Notified when a comment is marked deleted, and asked for reply ids when a comment is removed
     * everywhere.
     */
    public interface RemovalListener {
        void onCommentRemoved(long commentId);

        void onRepliesCollected(long commentId, Set<Long> replies);
    }
}
