/*
 * Listener for the title bar's submit button; submit checks login, selection and fields before it
 * sends anything.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Delegates to TaskAddActivity.submit. No validation happens in this listener.
 */
class TaskAddSubmitClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddSubmitClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.submit();
	}
}
