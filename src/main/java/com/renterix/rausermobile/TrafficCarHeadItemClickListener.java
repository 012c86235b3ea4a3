/*
 * Casts the clicked view to TextView and passes its text to finishWithProvince. On any other view
 * type the cast throws ClassCastException.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class TrafficCarHeadItemClickListener implements OnClickListener {

	final TrafficCarHeadActivity activity;
	
	TrafficCarHeadItemClickListener(TrafficCarHeadActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithProvince(((TextView)v).getText().toString());
	}

}
