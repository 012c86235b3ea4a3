package com.renterix.rausermobile;

import android.view.View;

/**
 * Opens the date picker. Nothing is submitted from this listener.
 */
class TaskAddSecondStepClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddSecondStepClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openDatePicker();
	}
}
