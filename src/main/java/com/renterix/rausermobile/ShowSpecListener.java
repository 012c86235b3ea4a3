/*
 * Animation listener for ActivityTuanDetail whose three callbacks have empty bodies, so attaching
 * it has no effect when the animation starts, ends or repeats.
 */
package com.renterix.rausermobile;

import android.view.animation.Animation;

class ShowSpecListener implements Animation.AnimationListener {
	final ActivityTuanDetail activity;

	ShowSpecListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
