/*
 * Forwards a tap on the snapshot button to startAddTask, the same call that TaskListAddListener
 * makes.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListSnapshotAddListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListSnapshotAddListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.startAddTask();
	}

}
