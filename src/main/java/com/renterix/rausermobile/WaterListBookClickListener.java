/*
 * Opens the booking screen for the row whose position the adapter stored as the button's Integer
 * tag.
 */
package com.renterix.rausermobile;

import android.view.View;

class WaterListBookClickListener implements View.OnClickListener {
	final Water_List_Activity activity;

	WaterListBookClickListener(Water_List_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openBook((Integer) v.getTag());
	}
}
