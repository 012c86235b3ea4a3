/*
 * Click listener on the service type field that opens or closes the operation list, hiding the
 * keyboard first.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Toggles the operation list, the same action as TaskAddOperateListClick.
 */
class TaskAddServTypeClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddServTypeClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
