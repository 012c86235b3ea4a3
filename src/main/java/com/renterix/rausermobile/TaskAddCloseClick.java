/*
 * Click listener that finishes the add-task activity when its close control is tapped.
 */
package com.renterix.rausermobile;

import android.view.View;

class TaskAddCloseClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddCloseClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
