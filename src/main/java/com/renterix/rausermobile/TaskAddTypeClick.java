/*
 * Listener on the type label; the chosen type returns under request code 4, and a changed type
 * reloads the service types.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Delegates to openTypeSelect on the task activity. It does no work itself.
 */
class TaskAddTypeClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddTypeClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openTypeSelect();
	}
}
