/*
 * Click listener that asks the task list activity to start adding a task; it keeps no state.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListAddListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListAddListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startAddTask();
	}

}
