/*
 * Hides the profile activity's tools overlay, then opens the camera with request code 1.
 */
package com.renterix.rausermobile;

import android.view.View;

class ToolsCameraClickListener implements View.OnClickListener {
	final MeActivity activity;

	ToolsCameraClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.GONE);
		activity.openCamera(1);
	}
}
