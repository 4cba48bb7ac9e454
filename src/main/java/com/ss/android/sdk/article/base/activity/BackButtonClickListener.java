/*
 * Routes clicks on the title bar's back button to the owning activity's onBackBtnClick, so
 * subclasses can override what back does.
 */
package com.ss.android.sdk.article.base.activity;

import android.view.View;

    class BackButtonClickListener implements View.OnClickListener
    {
        final BaseActivity2 activity;

        BackButtonClickListener(BaseActivity2 baseActivity)
        {
            activity = baseActivity;
        }

        @Override
        public void onClick(View view)
        {
            activity.onBackBtnClick();
        }
    }
