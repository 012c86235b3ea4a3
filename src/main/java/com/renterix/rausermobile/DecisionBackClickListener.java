/*
 * A tap on the back button closes DecisionActivity.
 */
package com.renterix.rausermobile;

import android.view.View;

class DecisionBackClickListener implements View.OnClickListener {
	final DecisionActivity activity;

	DecisionBackClickListener(DecisionActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
