/*
 * Back button on the listing detail screen; a click finishes MarketDetailActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class MarketBackClickListener implements View.OnClickListener {

	final MarketDetailActivity activity;

	MarketBackClickListener(MarketDetailActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
