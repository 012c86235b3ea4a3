/*
 * Click handler that asks TaskListActivity to open its user list.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.view.View.OnClickListener;

class TaskListActionListener implements OnClickListener {

	final TaskListActivity activity;
	
	TaskListActionListener(TaskListActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openUserList();
	}

}
