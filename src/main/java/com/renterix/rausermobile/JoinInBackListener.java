/*
 * Closes the join screen when its back control is clicked, by finishing the activity.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class JoinInBackListener implements OnClickListener {

	final JoinInActivity activity;
	JoinInBackListener(JoinInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
