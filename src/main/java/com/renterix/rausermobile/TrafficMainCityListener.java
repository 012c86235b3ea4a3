/*
 * Opens TrafficCityActivity for a result under request code 1, distinct from code 2 used by the
 * car head picker.
 */
package com.renterix.rausermobile;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class TrafficMainCityListener implements OnClickListener {

	final TrafficMainActivity activity;
	
	TrafficMainCityListener(TrafficMainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		i.setClass(activity, TrafficCityActivity.class);
		activity.startActivityForResult(i, 1);
	}

}
