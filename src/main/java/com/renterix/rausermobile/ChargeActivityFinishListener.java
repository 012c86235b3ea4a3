/*
 * Click listener that closes its ChargeActivity by calling finish, whatever view was tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeActivityFinishListener implements View.OnClickListener {

	final ChargeActivity activity;
	
	ChargeActivityFinishListener(ChargeActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.finish();
	}

}
