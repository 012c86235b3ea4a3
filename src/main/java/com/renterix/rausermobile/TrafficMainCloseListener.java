/*
 * Finishes TrafficMainActivity when its close control is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TrafficMainCloseListener implements OnClickListener {

	final TrafficMainActivity activity;
	
	TrafficMainCloseListener(TrafficMainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
