/*
 * Sends a tap on the buy button to ActivityTuanDetail.buy; this listener makes no checks itself.
 */
package com.renterix.rausermobile;

import android.view.View;

class TuanDetailBuyListener implements View.OnClickListener {
	final ActivityTuanDetail activity;

	TuanDetailBuyListener(ActivityTuanDetail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.buy();
	}
}
