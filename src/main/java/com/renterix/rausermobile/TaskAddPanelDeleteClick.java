/*
 * Handles the image panel's delete button: hides the panel, then empties the slot in
 * pendingImageSlot, resetting its name and hiding its delete button.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.LinearLayout;

class TaskAddPanelDeleteClick implements View.OnClickListener {
	final TaskAddActivity activity;
	private final LinearLayout panel;

	TaskAddPanelDeleteClick(TaskAddActivity act, LinearLayout lv) {
		activity = act;
		panel = lv;
	}

	@Override
	public void onClick(View v) {
		panel.setVisibility(View.GONE);
		// Clears the pending slot as given, without the "1" prefix used when re-picking.
		activity.clearImageSlot(activity.pendingImageSlot);
	}
}
