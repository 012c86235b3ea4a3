/*
 * Dismisses the profile activity's tools overlay without starting a camera or gallery pick.
 */
package com.renterix.rausermobile;

import android.view.View;

class ToolsCancelClickListener implements View.OnClickListener {
	final MeActivity activity;

	ToolsCancelClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.GONE);
	}
}
