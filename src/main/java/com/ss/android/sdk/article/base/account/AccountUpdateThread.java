/*
 * Runs the owner's logout response parsing on this worker thread, under the thread name and
 * priority given at construction.
 */
package com.ss.android.sdk.article.base.account;

import com.ss.android.common.ApiThread;
import com.ss.android.common.JsonResultChecker;

class AccountUpdateThread extends JsonResultChecker {
    final SpipeData owner;

    AccountUpdateThread(SpipeData owner, String threadName, ApiThread.Priority priority) {
        super(threadName, priority);
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parseLogoutResponse();
    }

}
