/*
 * Handles the image panel's re-pick button: hides the panel and starts image selection again for
 * the pending slot, so onPickDone replaces that slot's old name and picture.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.LinearLayout;

class TaskAddPanelRepickClick implements View.OnClickListener {
	final TaskAddActivity activity;
	private final LinearLayout panel;

	TaskAddPanelRepickClick(TaskAddActivity act, LinearLayout lv) {
		activity = act;
		panel = lv;
	}

	@Override
	public void onClick(View v) {
		panel.setVisibility(View.GONE);
		// Prefixes "1" to the pending slot, e.g. slot 2 selects 12. The slot must be digits.
		activity.selectImageSlot(Integer.parseInt(1 + ""
				+ activity.pendingImageSlot));
	}
}
