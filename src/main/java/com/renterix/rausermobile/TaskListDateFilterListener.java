/*
 * Click listener that forwards every tap to startDateFilter on the task list activity it was built
 * with.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListDateFilterListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListDateFilterListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startDateFilter();
	}

}
