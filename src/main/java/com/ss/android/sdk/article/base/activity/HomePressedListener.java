/*
 * Listener that finishes the given activity when the home key is pressed, logging the event; a
 * long press of home is ignored.
 */
package com.ss.android.sdk.article.base.activity;

import android.util.Log;

import com.ss.android.sdk.article.base.app.CommentState;

    class HomePressedListener implements CommentState.OnHomePressedListener
    {
        final SSActivity activity;

        HomePressedListener(SSActivity ssActivity)
        {
            activity = ssActivity;
        }

        @Override
        public void onHomePressed()
        {
            Log.d("SSActivity", "on home pressed");
            activity.finish();
        }

        @Override
        public void onHomeLongPressed()
        {
        }
    }
