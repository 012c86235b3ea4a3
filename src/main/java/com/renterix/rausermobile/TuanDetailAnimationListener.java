/*
 * Animation listener for the detail screen that hides specLayout when the animation finishes;
 * start and repeat need no action.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.animation.Animation;

class TuanDetailAnimationListener implements Animation.AnimationListener {
	final ActivityTuanDetail activity;

	TuanDetailAnimationListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/** The hide animation ends with the panel gone. */
	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility changes only at the end, so the panel stays drawn while the animation plays.
		activity.specLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
