/*
 * Closes the house sale list screen when its back control is clicked, by finishing the activity.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class HouseSellListBackListener implements OnClickListener {

	final HouseSellListActivity activity;
	
	HouseSellListBackListener(HouseSellListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
