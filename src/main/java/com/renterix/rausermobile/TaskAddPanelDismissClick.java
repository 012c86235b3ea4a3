/*
 * Hides the panel given at construction with GONE, so it stops taking layout space until it is
 * made visible again.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.LinearLayout;

class TaskAddPanelDismissClick implements View.OnClickListener {
	final TaskAddActivity activity;
	private final LinearLayout panel;

	TaskAddPanelDismissClick(TaskAddActivity act, LinearLayout lv) {
		activity = act;
		panel = lv;
	}

	@Override
	public void onClick(View v) {
		panel.setVisibility(View.GONE);
	}
}
