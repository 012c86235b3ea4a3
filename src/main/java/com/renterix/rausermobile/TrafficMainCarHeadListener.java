/*
 * Opens TrafficCarHeadActivity for a result under request code 2, distinct from code 1 used by the
 * city picker.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class TrafficMainCarHeadListener implements OnClickListener {

	final TrafficMainActivity activity;
	
	TrafficMainCarHeadListener(TrafficMainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(activity, TrafficCarHeadActivity.class);
		activity.startActivityForResult(i, 2);
	}

}
