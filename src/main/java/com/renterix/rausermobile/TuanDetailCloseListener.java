/*
 * Closes the group-buy detail screen by finishing its activity when tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailCloseListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailCloseListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
