/*
 * Top buy button, calling the same buy method as TuanDetailBuyListener.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailBuyTopListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailBuyTopListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buy();
	}
}
