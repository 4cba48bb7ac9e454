/*
 * Turns download progress callbacks into message 100 on the owner's main-looper handler, with the
 * percent in arg1 and the key in obj, so handleMsg updates views on the UI thread.
 */
package com.ss.android.sdk.article.base.app;

import android.os.Message;

import com.ss.android.common.util.ProgressListener;

class ProgressMessenger implements ProgressListener<String> {
    final ImageLoader2 owner;

    ProgressMessenger(ImageLoader2 owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int progress, String key) {
        // Keys are matched against view tags, so a null key is dropped.
        if (key == null) {
            return;
        }
        Message message = owner.handler.obtainMessage(100);
        message.arg1 = progress;
        message.obj = key;
        owner.handler.sendMessage(message);
    }
}
