/*
 * A TextView that shows itself only while an animation plays and hides again when it ends. showAt
 * floats the view up by its own height while fading it out, using the duration of the exit
 * animation loaded from resources. startExitAnimation plays that loaded animation itself.
 */
package com.ss.android.sdk.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.ss.android.common.util.ResourcesId;

public class ActionAnimView extends TextView { 
	private Animation exitAnimation;

	public ActionAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		exitAnimation = AnimationUtils.loadAnimation(context, ResourcesId.inst().getId("anim","jrtt_action_exit"));
	}

	public ActionAnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		exitAnimation = AnimationUtils.loadAnimation(context, ResourcesId.inst().getId("anim","jrtt_action_exit"));
	}

	public ActionAnimView(Context context) {
		super(context);
		onAnimationEnd();
		exitAnimation = AnimationUtils.loadAnimation(context, ResourcesId.inst().getId("anim","jrtt_action_exit"));
	}

	/**
	 * Runs after each animation, so the view is visible only while one is playing.
	 */
	@Override
	protected void onAnimationEnd() {
		setVisibility(View.INVISIBLE);
	}

	public void showAt(int x, int y) {
		clearAnimation();
		int width   = getWidth();
		int height  = getHeight();
		
		// Centers the view on x with its bottom at y. Width 40, height 20, x 100 and y 300 give
		// left 80 and top 280, and the view rises to 260.
		int left    = x - width / 2;
		int top     = y - height;

		AnimationSet animation = new AnimationSet(true);
		TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE,
				left, TranslateAnimation.ABSOLUTE,
				left, TranslateAnimation.ABSOLUTE,
				top, TranslateAnimation.ABSOLUTE,
				top - height);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		animation.addAnimation(translateAnimation);
		animation.addAnimation(alphaAnimation);
		animation.setDuration(this.exitAnimation.getDuration());
		setVisibility(View.VISIBLE);
		startAnimation(animation);
	}

	public void startExitAnimation() {
		clearAnimation();
		// The animation object is reused, so it is reset to start from its beginning each time.
		exitAnimation.reset();
		setVisibility(View.VISIBLE);
		startAnimation(exitAnimation);
	}
}
