package com.renterix.rausermobile;

import android.view.View;

/**
 * Delegates to openDbSelect on the task activity. It does no work itself.
 */
class TaskAddOptionClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddOptionClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openDbSelect();
	}
}
