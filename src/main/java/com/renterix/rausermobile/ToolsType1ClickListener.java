package com.renterix.rausermobile;

import android.view.View;

class ToolsType1ClickListener implements View.OnClickListener {
	final MeActivity activity;

	ToolsType1ClickListener(MeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toolsTopLayout.setVisibility(View.GONE);
		activity.openCamera(1);
	}
}
