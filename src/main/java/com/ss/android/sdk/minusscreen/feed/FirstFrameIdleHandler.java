/*
 * Idle-time task that attaches the news fragment once the first-frame flag is set. Returning false
 * removes it after one run.
 */
package com.ss.android.sdk.minusscreen.feed;

import android.os.MessageQueue;

class FirstFrameIdleHandler implements MessageQueue.IdleHandler {
    final FeedActivity activity;

    FirstFrameIdleHandler(FeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        if (activity.firstFrameDrawn) {
            activity.attachNewsFragment();
        }
        return false;
    }
}
