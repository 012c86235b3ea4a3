/*
 * Shows or hides the spec panel through toggleSpecLayout, the same call the spec close button
 * makes.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailSelectSpecListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailSelectSpecListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSpecLayout();
	}
}
