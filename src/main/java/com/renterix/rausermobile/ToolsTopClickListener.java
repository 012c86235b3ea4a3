/*
 * Hides the profile activity's tools overlay when its view is tapped, the same as the cancel
 * listener.
 */
package com.renterix.rausermobile;

import android.view.View;

class ToolsTopClickListener implements View.OnClickListener {
	final MeActivity activity;

	ToolsTopClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.GONE);
	}
}
