/*
 * Finishes TrafficCarHeadActivity when its close control is clicked.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TrafficCarHeadCloseListener implements OnClickListener {

	final TrafficCarHeadActivity activity;
	
	TrafficCarHeadCloseListener(TrafficCarHeadActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
