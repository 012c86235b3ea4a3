/*
 * Starts a traffic query through TrafficMainActivity.startQuery when clicked.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TrafficMainQueryListener implements OnClickListener {

	final TrafficMainActivity activity;
	
	TrafficMainQueryListener(TrafficMainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startQuery();
	}

}
