/*
 * Hides the tools overlay, then opens the gallery with request code 1, the same code the camera
 * listener uses.
 */
package com.renterix.rausermobile;

import android.view.View;

class ToolsGalleryClickListener implements View.OnClickListener {
	final MeActivity activity;

	ToolsGalleryClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.GONE);
		activity.openGallery(1);
	}
}
