/*
 * Sends a click on the view it is attached to on to DecisionActivity.openUserList.
 */
package com.renterix.rausermobile;

import android.view.View;

class DecisionMoreClickListener implements View.OnClickListener {
	final DecisionActivity activity;

	DecisionMoreClickListener(DecisionActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openUserList();
	}
}
