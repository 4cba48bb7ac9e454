/*
 * Forwards feed query results, posted as messages, to a FeedQueryListener that is held only
 * weakly, so the handler does not keep the listener alive.
 */
package com.ss.android.sdk.minusscreen.feed.control;

import android.os.Handler;
import android.os.Message;

import com.ss.android.sdk.minusscreen.common.control.article.ArticleQueryParams;
import com.ss.android.sdk.minusscreen.common.control.article.FeedQueryListener;

import java.lang.ref.WeakReference;

public class FeedMessageHandler extends Handler {

    private final WeakReference<FeedQueryListener> feedQueryListenerRef;

    public FeedMessageHandler(FeedQueryListener feedQueryListener) {
        feedQueryListenerRef = new WeakReference<>(feedQueryListener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the listener has been garbage-collected, messages are dropped.
        FeedQueryListener feedQueryListener = feedQueryListenerRef.get();
        if (feedQueryListener == null) {
            return;
        }
        // A what of 10 is reported as true and 11 as false, with obj cast to ArticleQueryParams;
        // other codes are ignored.
        if (msg.what == 10 || msg.what == 11) {
            ArticleQueryParams p = (ArticleQueryParams) msg.obj;
            feedQueryListener.onQueryResult(msg.what == 10, p);
        }
    }

}
