/*
 * Lowers the selected count by one through changeCount, which decides any lower limit.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailMinusListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailMinusListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.changeCount(-1);
	}
}
