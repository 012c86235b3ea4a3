/*
 * Back-button handler that closes the water list by finishing Water_List_Activity.
 */
package com.renterix.rausermobile;

import android.view.View;

class WaterListCloseListener implements View.OnClickListener {
	final Water_List_Activity activity;

	WaterListCloseListener(Water_List_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
