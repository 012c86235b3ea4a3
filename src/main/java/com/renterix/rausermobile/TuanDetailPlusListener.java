/*
 * Raises the selected count by one through changeCount, which decides any upper limit.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailPlusListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailPlusListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeCount(1);
	}
}
