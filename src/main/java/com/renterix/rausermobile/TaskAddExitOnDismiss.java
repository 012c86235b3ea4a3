/*
 * Dismissing the dialog sets result code 1 before finishing the add-task activity, so the caller
 * receives that code.
 */
package com.renterix.rausermobile;

import android.content.DialogInterface;

class TaskAddExitOnDismiss implements DialogInterface.OnDismissListener {
	final TaskAddActivity activity;

	TaskAddExitOnDismiss(TaskAddActivity act) {
		activity = act;
	}

	public void onDismiss(DialogInterface dialog) {
		activity.setResult(1);
		activity.finish();
	}
}
