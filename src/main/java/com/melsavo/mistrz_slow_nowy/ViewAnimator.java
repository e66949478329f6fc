/*
 * Runs 250 ms alpha fades on single views, and a fade-in of an activity's whole content view.
 */
package com.melsavo.mistrz_slow_nowy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades views in and out, and plays the entrance animation of a screen.
 */
public class ViewAnimator {
	private static final int DURATION = 250;
	private Context context;

	public ViewAnimator(Context context) {
		this.context = context;
	}

	public void animateIn(View view, int delay) {
		// The property animator starts by itself at the next frame, so no start call is needed.
		view.animate().alpha(1f).setStartDelay(delay).setDuration(DURATION);
	}

	public void animateOut(View view, int delay) {
		view.animate().alpha(0f).setStartDelay(delay).setDuration(DURATION);
	}

	/**
	 * start casts the context to Activity, so the animator must be built with an activity.
	 */
	public void start() {
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(DURATION);
		((Activity) context).findViewById(android.R.id.content).startAnimation(animation);
	}
}
