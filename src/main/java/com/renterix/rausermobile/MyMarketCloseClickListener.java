/*
 * Closes the my-listings screen by finishing MyMarketActivity when its close control is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class MyMarketCloseClickListener implements View.OnClickListener {

	final MyMarketActivity activity;

	MyMarketCloseClickListener(MyMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
