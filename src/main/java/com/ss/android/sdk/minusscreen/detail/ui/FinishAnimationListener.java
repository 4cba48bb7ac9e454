/*
 * Finishes DetailActivity when the watched animation ends: it clears isAnimating, calls finish and
 * suppresses the transition animation, while start and repeat events do nothing.
 */
package com.ss.android.sdk.minusscreen.detail.ui;

import android.view.animation.Animation;

import com.ss.android.common.util.Logger;

/**
 * DetailActivity 内部监听器：结束动画监听器
 */
class FinishAnimationListener implements Animation.AnimationListener{
    final DetailActivity activity;

    FinishAnimationListener(DetailActivity detailActivity){
        activity = detailActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 1. 若已在结束，直接返回
        if(activity.isFinishing()){
            // If the activity is already finishing, these steps are skipped, so a second end event
            // does not call finish again.
            return;
        }
        //2. 异常处理 去掉动画效果
        try{
            // 3. 重置动画标记，结束页面并取消转场动画
            activity.isAnimating = false;
            // Any Throwable from these calls is logged under the DetailActivity tag and not
            // propagated out of the animation callback.
            activity.finish();
            // The 0, 0 arguments ask for no enter or exit transition after finish.
            activity.overridePendingTransition(0, 0);
        }catch(Throwable throwableException){
            // 4. 异常处理
            Logger.e("DetailActivity", "exception in onAnimationEnd " + throwableException.toString());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
