package com.renterix.rausermobile;

import android.view.View;

class ToolsType2ClickListener implements View.OnClickListener {
	final MeActivity activity;

	ToolsType2ClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.GONE);
		activity.openGallery(1);
	}
}
