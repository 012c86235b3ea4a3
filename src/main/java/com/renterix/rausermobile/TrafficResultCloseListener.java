/*
 * Finishes TrafficResultActivity when its close control is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TrafficResultCloseListener implements OnClickListener {

	final TrafficResultActivity activity;
	
	TrafficResultCloseListener(TrafficResultActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
