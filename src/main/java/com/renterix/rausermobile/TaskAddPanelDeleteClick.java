package com.renterix.rausermobile;

import android.view.View;
import android.widget.LinearLayout;

class TaskAddPanelHideClick implements View.OnClickListener {
	final TaskAddActivity activity;
	private final LinearLayout panel;

	TaskAddPanelHideClick(TaskAddActivity act, LinearLayout lv) {
		activity = act;
		panel = lv;
	}

	@Override
	public void onClick(View v) {
		panel.setVisibility(View.GONE);
		// Clears the pending slot as given, without the "1" prefix used when confirming.
		activity.clearImageSlot(activity.pendingImageSlot);
	}
}
