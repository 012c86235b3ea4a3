/*
 * Lets a tap on the operation list toggle it again, so an open list closes; the keyboard is hidden
 * first.
 */
package com.renterix.rausermobile;

import android.view.View;

/**
 * Toggles the operation list, the same action as TaskAddServTypeClick.
 */
class TaskAddOperateListClick implements View.OnClickListener {
	final TaskAddActivity activity;

	TaskAddOperateListClick(TaskAddActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.toggleOperateList();
	}
}
