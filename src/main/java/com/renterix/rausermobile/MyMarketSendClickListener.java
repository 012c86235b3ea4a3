/*
 * Sends the typed comment or reply by calling MyMarketActivity.submitComment when the send control
 * is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class MyMarketSendClickListener implements View.OnClickListener {

	final MyMarketActivity activity;

	MyMarketSendClickListener(MyMarketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitComment();
	}
}
