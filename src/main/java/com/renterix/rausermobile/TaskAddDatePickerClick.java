/*
 * Click listener for the date field; the chosen date comes back to onActivityResult under request
 * code 6.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Opens the date picker. Nothing is submitted from this listener.
 */
class TaskAddDatePickerClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddDatePickerClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openDatePicker();
	}
}
