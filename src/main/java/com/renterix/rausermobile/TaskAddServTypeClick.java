package com.renterix.rausermobile;

import android.view.View;

/**
 * Toggles the operation list, the same action as TaskAddDateTapClick.
 */
class TaskAddDateClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddDateClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
