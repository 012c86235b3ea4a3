/*
 * Click listener that opens the user list on its ChargeActivity, whatever view was tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class ChargeActivityActionListener implements View.OnClickListener {

	final ChargeActivity activity;
	
	ChargeActivityActionListener(ChargeActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.openUserList();
	}

}
