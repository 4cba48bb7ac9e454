/*
 * Keeps an in-memory cache of forums, fills it from the forum API and tells registered listeners
 * when a forum changes. Network loads go through an AsyncLoader with ForumLoaderCallback:
 * loadForumFromNetwork runs in the background, and notifyForumLoaded takes the result, merges it
 * into the cache, queues it for the database and notifies listeners. getForumItem only reads the
 * cache and starts no load.
 */
package com.ss.android.sdk.minusscreen.common.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ss.android.common.JsonResultChecker;
import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.common.util.ForumCache;
import com.ss.android.common.util.ListenerList;
import com.ss.android.common.util.Logger;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.RequestBuilder;
import com.ss.android.common.util.StringUtils;
import com.ss.android.sdk.minusscreen.common.category.ApiConstants;
import com.ss.android.sdk.minusscreen.common.db.cache.ArticleDbHelper;
import com.ss.android.sdk.minusscreen.common.model.forum.Forum;

import org.json.JSONObject;

public class ForumManager implements MessageHandler.MessageCallback {
    public static interface ForumListener {
        public void onForumChanged(long id);
    }

    protected ForumCache<String, Forum> forumCache = new ForumCache<String, Forum>();

    private static ForumManager instance;

    private final Context appContext;
    private final Handler handler;
    private ListenerList<ForumListener> listeners = new ListenerList<ForumListener>();

    AsyncLoader.LoaderCallback<Long, Void, Void, Void, Forum> loaderCallback = new
            ForumLoaderCallback(this);
    AsyncLoader<Long, Void, Void, Void, Forum> loader = new AsyncLoader<Long, Void, Void, Void, Forum>(3,
            1, loaderCallback);

    /**
     * Created lazily on the first call; the context given then is the one kept, and contexts
     * passed later are ignored.
     */
    public static ForumManager getInstance(Context context) {
        if (instance == null) {
            instance = new ForumManager(context);
        }
        return instance;
    }

    public ForumManager(Context context) {
        // Only the application context is held, so a passed activity is not retained by the
        // singleton.
        appContext = context.getApplicationContext();
        handler = new MessageHandler(Looper.getMainLooper(), this);
    }

    public void addListener(ForumListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Ids of zero or below are treated as absent; the lookup key is String.valueOf(id).
     */
    public Forum getForumItem(long id) {
        if (id <= 0)
            return null;
        return forumCache.get(String.valueOf(id));
    }

    /**
     * An existing cached forum is updated in place with copyFrom, so objects already handed out by
     * getForumItem see the new data; a new forum is inserted. Either way the forum is queued for
     * the database. Returns false for null or non-positive ids.
     */
    private boolean saveForum(Forum forum) {
        if (forum != null && forum.forumId > 0) {
            String id = forum.getForumIdText();
            Forum old = forumCache.get(id);
            if (old == null) {
                forumCache.put(id, forum);
            } else {
                old.copyFrom(forum);
            }
            ArticleDbHelper.getInstance(appContext).enqueueForum(forum);
            return true;
        }
        return false;
    }


    void notifyForumLoaded(Forum entity) {
        if (entity != null && entity.forumId > 0) {
            if (saveForum(entity)) {
                // Listeners get only the id; the merged forum is already in the cache for
                // getForumItem.
                for (ForumListener listener : listeners) {
                    if (listener != null) {
                        listener.onForumChanged(entity.forumId);
                    }
                }
            }
        }
    }

    /**
     * Returns null on an empty body, a non-success result, a data id that differs from the
     * requested one, or any exception, including a missing data object; ids of zero or below skip
     * the request.
     */
    Forum loadForumFromNetwork(long id) {
        if (id <= 0)
            return null;
        try {
            RequestBuilder builder = new RequestBuilder(ApiConstants.FORUM_URL);
            builder.add("forum_id", id);
            String json = NetworkUtils.httpGet(-1, builder.build());
            if (StringUtils.isEmpty(json)) {
                return null;
            }
            JSONObject obj = new JSONObject(json);
            if (!JsonResultChecker.isSuccess(obj)) {
                // 记录日志，然后跳过
                Logger.e("ForumItemMgr", "get forum error: " + obj);
                return null;
            }
            obj = obj.getJSONObject("data");
            final long newId = obj.optLong("id");
            if (newId != id) {
                // ID 不一致时抛弃
                return null;
            }
            Forum entity = new Forum(newId);
            entity.parseJson(obj);
            return entity;
        } catch (Throwable t) {
            Logger.e("ForumItemMgr", "exception in loadForum : " + t);
            return null;
        }
    }

    @Override
    public void handleMsg(Message msg) {
        int what = msg.what;
    }
}
