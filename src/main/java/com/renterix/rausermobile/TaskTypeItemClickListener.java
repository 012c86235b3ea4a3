/*
 * Passes the tapped position in the task type list to the static TaskTypeActivity.chooseType,
 * together with the activity it acts on.
 */
package com.renterix.rausermobile;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class TaskTypeItemClickListener implements OnItemClickListener {

	final TaskTypeActivity activity;
	
	TaskTypeItemClickListener(TaskTypeActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1,
			int position, long id) {
		TaskTypeActivity.chooseType(activity, position);
	}

}
