package com.renterix.rausermobile;

import android.view.View;

/**
 * Toggles the operation list, the same action as TaskAddDateClick.
 */
class TaskAddDateTapClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddDateTapClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
