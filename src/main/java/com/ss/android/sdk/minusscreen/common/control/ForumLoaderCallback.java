/*
 * Bridges AsyncLoader to ForumManager: the background step fetches a forum by id over the network,
 * and the loaded step hands the result, which may be null, back for caching and listener
 * notification.
 */
package com.ss.android.sdk.minusscreen.common.control;

import com.ss.android.common.loader.AsyncLoader;
import com.ss.android.sdk.minusscreen.common.model.forum.Forum;

class ForumLoaderCallback implements AsyncLoader.LoaderCallback<Long, Void, Void, Void, Forum> {
    final ForumManager outer;

    ForumLoaderCallback(ForumManager that) {
        outer = that;
    }

    @Override
    public Forum doInBackground(Long id, Void v1, Void v2) {
        return outer.loadForumFromNetwork(id);
    }

    @Override
    public void onLoaded(Long id, Void v1, Void v2, Void v3, Forum result) {
        outer.notifyForumLoaded(result);
    }
}
