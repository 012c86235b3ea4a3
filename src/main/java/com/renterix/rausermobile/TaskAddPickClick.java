/*
 * Click listener that hands off to the add-task activity's area selection.
 */
package com.renterix.rausermobile;

import android.view.View;

class TaskAddPickClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddPickClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openAreaSelect();
	}
}
